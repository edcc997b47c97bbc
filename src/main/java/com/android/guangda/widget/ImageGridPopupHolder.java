/*
 * Holds the layout, arrow and grid of a CustomImageHeader's grid popup and positions the arrow.
 * prepare() centers the layout and zeroes the arrow's right margin. prepare(View) right-aligns it
 * and sets the margin so the arrow's center sits under the target's center, counted from the
 * header's right edge. Both edit the arrow's existing LinearLayout params in place and then
 * request a new layout.
 */
package com.android.guangda.widget;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ImageGridPopupHolder {

	final CustomImageHeader header;
	LinearLayout layout;
	ImageView arrow;
	GridView gridView;
	Rect hitRect;
	int offsetY;

	public ImageGridPopupHolder(CustomImageHeader header){
		this.header = header;
		hitRect = new Rect();
		offsetY = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, header.getResources().getDisplayMetrics());
	}
	
	/**
	 * Counterpart of prepare(View): restores centered gravity and clears the arrow's right margin.
	 */
	void prepare(){
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)arrow.getLayoutParams();
		params.rightMargin = 0;
		layout.requestLayout();
	}
	
	void prepare(View target){
		layout.setGravity(Gravity.RIGHT);
		target.getHitRect(hitRect);
		// Measuring happens only while the arrow has no width, so the half-width below is never
		// taken from an unmeasured view.
		if(arrow.getMeasuredWidth() == 0)
			arrow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// For example, a header 720 wide, a target centered at 650 and an arrow 30 wide give 720 -
		// 650 - 15 = 55.
		int rightMargin = header.getWidth() - hitRect.centerX() - arrow.getMeasuredWidth() / 2;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)arrow.getLayoutParams();
		params.rightMargin = rightMargin;
		layout.requestLayout();
	}
	
}
