/*
 * Holds the layout, arrow and grid of a CustomHeader's grid popup and lines the arrow up under a
 * target view. prepare right-aligns the layout and sets the arrow's right margin so that its
 * center falls on the target's center, counted back from the x2 edge.
 */
package com.android.guangda.widget;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

class GridPopupHolder {

	final CustomHeader header;
	LinearLayout layout;
	ImageView arrow;
	GridView gridView;
	Rect hitRect;
	int offsetY;

	public GridPopupHolder(CustomHeader header){
		this.header = header;
		hitRect = new Rect();
		// offsetY is 3 dip converted to pixels with the header's display metrics.
		offsetY = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, header.getResources().getDisplayMetrics());
	}
	
	/**
	 * 将气泡对齐到指定位置
	 * @param target
	 * @param x2 计算右边距所用的右边界X坐标
	 */
	void prepare(View target, int x2){
		layout.setGravity(Gravity.RIGHT);
		target.getHitRect(hitRect);
		// The arrow is measured unconstrained only while it has no width yet, so its width is
		// known before its first layout pass.
		if(arrow.getMeasuredWidth() == 0)
			arrow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// For example, x2 480, a target centered at 400 and an arrow 20 wide give a right margin
		// of 480 - 400 - 10 = 70.
		int rightMargin = x2 - hitRect.centerX() - arrow.getMeasuredWidth() / 2;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)arrow.getLayoutParams();
		params.rightMargin = rightMargin;
		layout.requestLayout();
	}
	
}
