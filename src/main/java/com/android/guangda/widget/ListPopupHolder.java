/*
 * Holds the layout, arrow and list of a CustomHeader's list popup. prepare centers the layout
 * horizontally, zeroes the arrow's right margin and requests a new layout.
 */
package com.android.guangda.widget;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

class ListPopupHolder {

	final CustomHeader header;
	LinearLayout layout;
	ImageView arrow;
	ListView listView;
	Rect hitRect;
	int offsetY;

	public ListPopupHolder(CustomHeader header){
		this.header = header;
		hitRect = new Rect();
		// offsetY is 3 dip converted to pixels with the header's display metrics.
		offsetY = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, header.getResources().getDisplayMetrics());
	}
	
	void prepare(){
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)arrow.getLayoutParams();
		params.rightMargin = 0;
		layout.requestLayout();
	}
	
}
