package com.android.guangda.widget;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

class ListPopupHolder {

	final CustomHeader header;
	LinearLayout container;
	ImageView arrow;
	ListView listView;
	Rect hitRect;
	int inset;

	public ListPopupHolder(CustomHeader header){
		this.header = header;
		hitRect = new Rect();
		inset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, header.getResources().getDisplayMetrics());
	}
	
	/**
	 * Undoes right-aligned placement. Changing params in place does not relayout, so requestLayout
	 * is needed.
	 */
	void resetAlignment(){
		container.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)arrow.getLayoutParams();
		params.rightMargin = 0;
		container.requestLayout();
	}
	
}
