/*
 * GridView measured with a near-unbounded AT_MOST height so it sizes itself to show every row,
 * which suits placing it inside a scrolling parent.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {   

	public NoScrollGridView(Context context, AttributeSet attrs) {    
		super(context, attrs);    

	}    
	
	/** 
	* 该方法用于增加GridView的大小以完整显示 
	*/	
	@Override   
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
		// MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
		// that fits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);    
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
