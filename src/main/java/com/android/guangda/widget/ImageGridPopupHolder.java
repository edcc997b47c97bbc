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
	LinearLayout container;
	ImageView arrow;
	GridView grid;
	Rect hitRect;
	int inset;

	public ImageGridPopupHolder(CustomImageHeader header){
		this.header = header;
		hitRect = new Rect();
		inset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, header.getResources().getDisplayMetrics());
	}
	
	/**
	 * Counterpart of alignTo: restores centered gravity and clears the arrow's right margin.
	 */
	void resetAlignment(){
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)arrow.getLayoutParams();
		params.rightMargin = 0;
		container.requestLayout();
	}
	
	/**
	 * Places the arrow under the target's center, measured from the header's right edge: width
	 * 720, center 650 and arrow 20 give a margin of 60.
	 */
	void alignTo(View target){
		container.setGravity(Gravity.RIGHT);
		target.getHitRect(hitRect);
		if(arrow.getMeasuredWidth() == 0)
			header.measureChild(arrow, Integer.MAX_VALUE, Integer.MAX_VALUE);
		int rightMargin = header.getWidth() - hitRect.centerX() - arrow.getMeasuredWidth() / 2;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)arrow.getLayoutParams();
		params.rightMargin = rightMargin;
		container.requestLayout();
	}
	
}
