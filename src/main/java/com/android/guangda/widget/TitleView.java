package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.view.MainScreen;
import com.android.guangda.view.NewsDetailInfo;

/**
 * 行情界面的标题栏
 * 
 * @description: 中间是标题（点击发onAdReady(3)），右边是搜索、刷新按钮；首页另有头像和消息按钮，
 *               资讯详情页（titleType 10）另有字体按钮。按钮由TitleButtonClickListener处理。
 */
public class TitleView extends RelativeLayout {

	/** The screen that shows the title; null when the context is not a WindowsManager. */
	final WindowsManager windowsManager;

	/** Which screen kind this title serves; TitleButtonClickListener picks the codes by it. */
	final int titleType;

	private final TextView titleText;
	private final TextView infoText;
	private final ImageView arrowImage;
	private final ImageView refreshButton;
	private final SwipeListener swipeListener = new TitleViewSwipeListener(this);
	private final GestureDetector swipeDetector;

	public TitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowsManager = context instanceof WindowsManager ? (WindowsManager) context : null;
		titleType = windowsManager instanceof NewsDetailInfo ? 10 : 0;
		setBackgroundResource(R.drawable.ht_title_bg);
		LayoutInflater.from(context).inflate(R.layout.ui_title_view, this, true);
		titleText = (TextView) findViewById(R.id.title_view_text);
		infoText = (TextView) findViewById(R.id.title_view_info);
		arrowImage = (ImageView) findViewById(R.id.title_view_arrow);
		refreshButton = (ImageView) findViewById(R.id.refresh);

		findViewById(R.id.title_text_layout).setOnClickListener(new TitleViewClickListener(this));
		TitleButtonClickListener buttonListener = new TitleButtonClickListener(this);
		int[] buttonIds = { R.id.title_userHead, R.id.title_MessageBox, R.id.fontSet, R.id.Signsearch, R.id.refresh };
		for (int id : buttonIds) {
			findViewById(id).setOnClickListener(buttonListener);
		}
		swipeDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (windowsManager != null && Math.abs(velocityX) > Math.abs(velocityY)) {
					swipeListener.onSwipe(velocityX > 0 ? SwipeDirection.RIGHT : SwipeDirection.LEFT);
					return true;
				}
				return false;
			}
		});
		if (windowsManager instanceof MainScreen) {
			findViewById(R.id.title_userHead).setVisibility(View.VISIBLE);
			findViewById(R.id.title_MessageBox).setVisibility(View.VISIBLE);
		}
		if (titleType == 10) {
			findViewById(R.id.fontSet).setVisibility(View.VISIBLE);
			findViewById(R.id.Signsearch).setVisibility(View.GONE);
			refreshButton.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// The detector watches every touch on the bar, also those that land on a button.
		return swipeDetector.onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return swipeDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public String getTitleText() {
		return titleText.getText().toString();
	}

	/**
	 * A second, smaller line under the title; empty or null hides it.
	 */
	public void setTitleInfo(String info) {
		infoText.setText(info);
		infoText.setVisibility(info == null || info.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * The drop-down arrow beside the title.
	 */
	public void setArrowImage(Bitmap arrow) {
		arrowImage.setImageBitmap(arrow);
		arrowImage.setVisibility(arrow == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * Replaces the picture of the right-hand (refresh) button.
	 */
	public void setRightIcon(Bitmap icon) {
		refreshButton.setImageBitmap(icon);
	}

	/**
	 * Lays the title out again after the screen size or font changed.
	 */
	public void refresh() {
		requestLayout();
		invalidate();
	}
}
