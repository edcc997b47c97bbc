/*
 * An ImageView that can draw a red dot over its top-right corner after the image; setNewVisible
 * switches the dot and redraws.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带“新”标记的图标
 * 
 * @description: 普通ImageView，setNewVisible(true)时在右上角画一个红点。
 */
public class DoubleImageView extends ImageView {

	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean newVisible;

	public DoubleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		markPaint.setColor(Color.RED);
	}

	public void setNewVisible(boolean visible) {
		newVisible = visible;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (newVisible) {
			// The radius is an eighth of the width, so on a 64-pixel view the dot is 16 wide and
			// touches the top and right edges.
			float radius = getWidth() / 8f;
			canvas.drawCircle(getWidth() - radius, radius, radius, markPaint);
		}
	}
}
