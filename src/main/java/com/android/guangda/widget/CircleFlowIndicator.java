/*
 * Draws one dot per page of the MultiScreen that shares its parent, white for the current page and
 * gray for the rest. As a ScreenChangeListener it receives the scroll offset and page width,
 * rounds them to the nearest page and redraws.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * MultiScreen的页面圆点
 * 
 * @description: 听MultiScreen的滚动，按滚动位置把当前页的点画成白色。页数取同一父控件里的MultiScreen的子页数。
 */
public class CircleFlowIndicator extends View implements ScreenChangeListener {

	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private int current;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		activePaint.setColor(Color.WHITE);
		inactivePaint.setColor(Color.GRAY);
	}

	@Override
	public void onChanged(int scrollX, int pageWidth) {
		if (pageWidth > 0) {
			// Adding half a page before dividing switches the dot once the scroll passes halfway:
			// scrollX 560 with pageWidth 480 gives (560+240)/480 = 1.
			current = (scrollX + pageWidth / 2) / pageWidth;
			invalidate();
		}
	}

	private int pageCount() {
		if (getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) getParent();
			for (int i = 0; i < parent.getChildCount(); i++) {
				if (parent.getChildAt(i) instanceof MultiScreen) {
					return ((MultiScreen) parent.getChildAt(i)).getChildCount();
				}
			}
		}
		// With no ViewGroup parent or no MultiScreen sibling, no dots are drawn.
		return 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = pageCount();
		float step = radius * 4;
		// Dots sit four radii apart and centred as a group: each dot takes a step-wide slot, and
		// the first centre is half a step into the row.
		float x = (getWidth() - count * step) / 2 + step / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + i * step, getHeight() / 2f, radius, i == current ? activePaint : inactivePaint);
		}
	}
}
