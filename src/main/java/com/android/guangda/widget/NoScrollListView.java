/*
 * ListView measured with a near-unbounded AT_MOST height so it grows to show every item instead of
 * scrolling itself.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 全幅显示的ListView
 *
 */
public class NoScrollListView extends ListView  
{     
	public NoScrollListView(Context context, AttributeSet attrs) 
	{        
		super(context, attrs);       
	}    

	@Override    
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{          
		// MAX_VALUE >> 2 is the largest size that leaves the two mode bits of the MeasureSpec
		// free.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,MeasureSpec.AT_MOST);     
		super.onMeasure(widthMeasureSpec, expandSpec);   
	}
}
