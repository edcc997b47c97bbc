/*
 * Paints the dots of a CircleFlowIndicator with two drawables instead of circles.
 */
package com.android.guangda.widget.adv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.guangda.R;

/**
 * 用图片画点的ViewFlow指示器
 */
public class CustomerImageFlowIndicator extends CircleFlowIndicator {

	private final Drawable normalDot;
	private final Drawable selectedDot;

	public CustomerImageFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		normalDot = getResources().getDrawable(R.drawable.icon_dot_normal);
		selectedDot = getResources().getDrawable(R.drawable.icon_dot_select);
	}

	@Override
	void drawDot(Canvas canvas, int x, int y, boolean active) {
		Drawable dot = active ? selectedDot : normalDot;
		// Every dot shares these two drawables, so their bounds are set to this dot's square
		// before each draw.
		dot.setBounds(x, y, x + dotSize, y + dotSize);
		dot.draw(canvas);
	}
}
