/*
 * Holds the layout, arrow and list of a CustomImageHeader's list popup and positions the arrow.
 * prepare() centers it with no right margin. prepare(View) right-aligns the layout and sets the
 * arrow's right margin so its center lies under the target's center, measured from the header's
 * right edge. Both change the arrow's current params in place and then request a new layout.
 */
package com.android.guangda.widget;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

class ImageListPopupHolder {

	final CustomImageHeader header;
	LinearLayout layout;
	ImageView arrow;
	ListView listView;
	Rect hitRect;
	int offsetY;

	public ImageListPopupHolder(CustomImageHeader header){
		this.header = header;
		hitRect = new Rect();
		offsetY = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, header.getResources().getDisplayMetrics());
	}
	
	/**
	 * Restores centered gravity with no right margin, undoing prepare(View).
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
		// The arrow is measured unconstrained only while its width is still 0.
		if(arrow.getMeasuredWidth() == 0)
			arrow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// For example, a header 480 wide, a target centered at 440 and an arrow 24 wide give 480 -
		// 440 - 12 = 28.
		int rightMargin = header.getWidth() - hitRect.centerX() - arrow.getMeasuredWidth() / 2;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)arrow.getLayoutParams();
		params.rightMargin = rightMargin;
		layout.requestLayout();
	}
	
}
