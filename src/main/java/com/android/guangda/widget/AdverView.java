package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.guangda.R;

/**
 * 广告条
 * 
 * @description: 显示屏幕给的广告图片。点图片回调onViewAttached（打开广告链接），淡入结束回调onShow，
 *               点关闭按钮后不再显示并回调onHide。
 */
public class AdverView extends FrameLayout {

	ViewActionListener listener;

	private final ImageView image;
	private boolean closed;
	private boolean running;

	public AdverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setOnClickListener(new AdverClickListener(this));
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TextView closeButton = new TextView(context);
		closeButton.setText("×");
		closeButton.setTextColor(Color.WHITE);
		closeButton.setBackgroundColor(0x80000000);
		closeButton.setGravity(Gravity.CENTER);
		closeButton.setPadding(12, 0, 12, 0);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closed = true;
				hide();
				if (listener != null) {
					listener.onHide();
				}
			}
		});
		addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.RIGHT | Gravity.TOP));
	}

	public void setViewActionListener(ViewActionListener listener) {
		this.listener = listener;
	}

	/**
	 * True once the user closed the banner with its close button.
	 */
	public boolean isClosed() {
		return closed;
	}

	/**
	 * Collapses the banner (for example while its pictures load) or opens it again.
	 */
	public void setHidden(boolean hidden) {
		setVisibility(hidden ? View.GONE : View.VISIBLE);
	}

	/**
	 * Fades the banner in; the listener's onShow follows when the fade ends.
	 */
	public void show() {
		running = true;
		setVisibility(View.VISIBLE);
		Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
		fadeIn.setAnimationListener(new AdverAnimationListener(this));
		startAnimation(fadeIn);
	}

	public void hide() {
		running = false;
		clearAnimation();
		setVisibility(View.GONE);
	}

	public void start() {
		running = true;
		setVisibility(View.VISIBLE);
	}

	public void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public void setAdvert(Bitmap advert) {
		image.setImageBitmap(advert);
	}

	/**
	 * Drops the picture shown, so the next setAdvert starts the rotation afresh.
	 */
	public void reset() {
		image.setImageDrawable(null);
	}

	/**
	 * Stops the banner and lets its picture go.
	 */
	public void release() {
		stop();
		clearAnimation();
		image.setImageDrawable(null);
	}
}
