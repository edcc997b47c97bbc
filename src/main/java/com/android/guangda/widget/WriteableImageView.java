/*
 * Draws white caption text centered over an ImageView in place of its image: setText stores the
 * text and style, onMeasure widens the view to fit, and onDraw paints the text after the image
 * step. Style 2 also draws a small downward triangle after the text, sized by arrowSize.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可以写字的ImageView
 * 
 * @description: 标题栏的按钮：有文字时只居中写出文字，不留图片。style按Typeface取粗细，2表示文字后带一个下拉三角。
 */
public class WriteableImageView extends ImageView {

	private static final int STYLE_DROPDOWN = 2;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text;
	private int style;

	public WriteableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setText(String text, int style) {
		this.text = text;
		this.style = style;
		// A non-null text drops the current drawable, and clearing the text does not bring it
		// back.
		if (text != null) {
			setImageDrawable(null);
		}
		// Style 2 is not a Typeface style, so it is drawn in the normal weight.
		paint.setTypeface(Typeface.defaultFromStyle(style == STYLE_DROPDOWN ? Typeface.NORMAL : style));
		requestLayout();
		invalidate();
	}

	public void clearText() {
		setText(null, Typeface.NORMAL);
	}

	/**
	 * @param size text size in pixels
	 */
	public void setTextSize(int size) {
		paint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	/**
	 * Half the text size for style 2, else 0, e.g. text size 20 gives a 10 px arrow.
	 */
	private float arrowSize() {
		return style == STYLE_DROPDOWN ? paint.getTextSize() / 2 : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Runs only when the parent does not fix the width: the text width plus two arrow sizes
		// and padding, never below the image's own measure and capped by an AT_MOST size.
		if (text != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			int width = (int) (paint.measureText(text) + arrowSize() * 2) + getPaddingLeft() + getPaddingRight();
			width = Math.max(width, getMeasuredWidth());
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
				width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
			}
			setMeasuredDimension(width, getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text == null) {
			return;
		}
		float arrow = arrowSize();
		// The text is shifted left by one arrow size to leave room for the triangle on its right.
		float centerX = getWidth() / 2f - arrow;
		// Centers the text vertically because ascent is negative, e.g. height 40, ascent -15 and
		// descent 5 give baseline 25.
		float baseline = (getHeight() - paint.ascent() - paint.descent()) / 2;
		canvas.drawText(text, centerX, baseline, paint);
		if (arrow > 0) {
			float left = centerX + paint.measureText(text) / 2 + arrow / 2;
			float top = getHeight() / 2f - arrow / 4;
			Path triangle = new Path();
			triangle.moveTo(left, top);
			triangle.lineTo(left + arrow, top);
			triangle.lineTo(left + arrow / 2, top + arrow / 2);
			triangle.close();
			canvas.drawPath(triangle, paint);
		}
	}
}
