/*
 * ScrollView that skips intercepting touches inside a registered rectangle, given in content
 * coordinates, so its children can handle them. It ignores any downward scroll meant to bring a
 * child on screen, and calls the refresh listener on every scroll change. The constructor requires
 * the context to be a WindowsManager.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.android.guangda.WindowsManager;

/**
 * 竖滚动，带数据评论区域
 *
 */
public class PartScrollView extends ScrollView {

	
	private float rectLeft, rectTop, rectWidth, rectHeight;

	private float scrollOffset;                         //垂直偏移
	private RefreshListener scrollListener;
	private WindowsManager windowsManager;

	public PartScrollView(Context context) {
		this(context,null);
	}
	public PartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowsManager = (WindowsManager)context;
	}

	/**
	 * x is tested in view coordinates, while y is moved into content coordinates by adding
	 * scrollY. With top 800, height 300, scrollY 500 and y 400, the content y is 900, which is
	 * inside. The bounds are exclusive, and before setRect the zero width rejects every point.
	 */
	private boolean isInsideRect(float x,float y){
		if(x>rectLeft&&x<(rectLeft+rectWidth)){
			scrollOffset = (float)this.getScrollY();
			if ((scrollOffset+y)>rectTop && (scrollOffset+y)<(rectTop+rectHeight)){
				return true;
			}
		}
		return false;
	}

	public void setRect(float left,float top,float width,float height){
		rectLeft = left;
		rectTop = top;
		rectWidth = width;
		rectHeight = height;
	}

	public void setScrollListener(RefreshListener listener){
		scrollListener = listener;
	}

	public void setTouchEnabled(boolean enable) { 
	} 

	@Override
	/**
	 * 边界判定
	 */
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// A positive delta, meaning a downward scroll to reveal a child rectangle, becomes 0;
		// upward adjustments pass through.
		int value = super.computeScrollDeltaToGetChildRectOnScreen(rect);
		if(value>0){
			return 0;
		}
		return value;
	}

	/**
	 * 滚动拦截器
	 * 判断不进行父View内容刷新情况
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		float x = ev.getX();
		float y = ev.getY();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			// Not intercepting lets a child inside the rectangle keep the gesture.
			if (isInsideRect(x,y)) return false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (isInsideRect(x,y)) return false;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires on every scroll step, not only when scrolling stops.
		if (scrollListener!=null){
			scrollListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	
}
