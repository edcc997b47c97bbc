/*
 * WebView that passes each touch event to a GestureDetector driven by a WebFlingListener, then
 * handles the event normally, so gestures are observed without blocking scrolling or taps. It is
 * transparent and uses a software layer on Honeycomb and later.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * 带滑动手势监听的Webview
 *
 */
public class MyWebVeiw extends WebView{
	private Context context;
	private GestureDetector gestureDetector;
	@SuppressWarnings("deprecation")
	public MyWebVeiw(Context context) {
		this(context, null);
	}
	@SuppressWarnings("deprecation")
	public MyWebVeiw(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		gestureDetector = new GestureDetector(context, new WebFlingListener(this));
		// Color 0 has zero alpha, making the view fully transparent.
		setBackgroundColor(0);	
		
		//使用软件绘制层
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB) 
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result is ignored, so the WebView still receives every event.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

}
