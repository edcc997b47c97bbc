/*
 * Draws one dot per page of a ViewFlow, each in a cell two dot sizes wide, with the current page's
 * dot filled white and the rest half-transparent white. ViewFlow calls onSwitched with the new
 * position, and pageCount reads the page count back from it, so both size and drawing follow the
 * flow. drawDot is the hook a subclass replaces to paint a dot differently.
 */
package com.android.guangda.widget.adv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * ViewFlow的圆点指示器
 * 
 * @description: 每页一个圆点，当前页的点为实心白色，其余为半透明。页数取ViewFlow的setBufferSize，未设时取适配器条数。
 */
public class CircleFlowIndicator extends View {

	ViewFlow viewFlow;
	int current;
	final int dotSize;
	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
		activePaint.setColor(Color.WHITE);
		inactivePaint.setColor(0x80FFFFFF);
	}

	public void setViewFlow(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
		requestLayout();
		invalidate();
	}

	/**
	 * Called by the ViewFlow when it shows another page.
	 */
	public void onSwitched(View view, int position) {
		current = position;
		requestLayout();
		invalidate();
	}

	int pageCount() {
		return viewFlow == null ? 0 : viewFlow.getPageCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = pageCount() * dotSize * 2 + getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(dotSize * 2, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = pageCount();
		if (count <= 0) {
			return;
		}
		// The position can run past the page count when the adapter repeats pages, e.g. 4 pages
		// and position 9 light dot 1.
		int active = current % count;
		int left = (getWidth() - count * dotSize * 2) / 2;
		for (int i = 0; i < count; i++) {
			// The dot starts half a dot into its cell, so it sits centered in the cell.
			drawDot(canvas, left + i * dotSize * 2 + dotSize / 2, (getHeight() - dotSize) / 2, i == active);
		}
	}

	/**
	 * Draws one dot whose top-left corner is (x, y).
	 */
	void drawDot(Canvas canvas, int x, int y, boolean active) {
		float radius = dotSize / 2f;
		canvas.drawCircle(x + radius, y + radius, radius, active ? activePaint : inactivePaint);
	}
}
