/*
 * Draws a horizontal progress bar whose filled width is progress percent of the view, or of width2
 * and height2 when bounds is set. The bar starts hidden, appears on load start, redraws on each
 * progress value and hides on finish.
 */
package com.android.guangda.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * 网页加载进度条
 * 
 * @description: 在bounds给出的窄条里画出加载进度：开始加载时显示，进度变化时重画，加载完成后隐藏。
 */
public class AdBannerView extends BoundedView {

	private final Paint barPaint = new Paint();
	private int progress;

	public AdBannerView(Context context) {
		super(context);
		barPaint.setColor(0xFF1E88E5);
		setVisibility(View.GONE);
	}

	public void onLoadStart() {
		progress = 0;
		show();
	}

	/**
	 * @param progress 0 to 100
	 */
	public void onLoadProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void onLoadFinish() {
		// Setting 100 before hiding means a later show without onLoadStart draws a full bar.
		progress = 100;
		hide();
	}

	public void show() {
		setVisibility(View.VISIBLE);
		invalidate();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * Redraws after the bounds changed.
	 */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Example: a width of 300 at progress 40 fills 0 to 120 px. Values outside 0 to 100 are
		// drawn as given.
		int width = bounds != null ? width2 : getWidth();
		int height = bounds != null ? height2 : getHeight();
		canvas.drawRect(0, 0, width * progress / 100f, height, barPaint);
	}
}
