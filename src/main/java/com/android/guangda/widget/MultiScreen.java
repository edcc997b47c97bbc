/*
 * Horizontal pager that lays its children side by side, one view width each, and snaps between
 * them. onInterceptTouchEvent decides when a horizontal drag begins. onTouchEvent moves the
 * content with the finger and, on release, picks the next, previous or nearest page. scrollToPage
 * starts a Scroller animation, which computeScroll advances on each draw. Listeners receive page
 * index changes, raw scroll positions, and an offset normalized by maxScroll. currentPage starts
 * at 1, so the first layout shows the second child.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 多窗口
 *
 */
public class MultiScreen extends ViewGroup
{

	private Scroller scroller;		
	private VelocityTracker velocityTracker;
	private int currentPage;										//当前页		
	/**
	 * Compared with velocities computed per 1000 ms, so the unit is pixels per second.
	 */
	private int flingThreshold;									//滑动临界值
	//滑动 临时变量
	private float downX, downY, interceptDownY;
	private int touchSlop;                                          //有效区域
	/**
	 * Set in onLayout to totalWidth - pageWidth, the scroll x of the last page; offsets are
	 * reported as a fraction of it.
	 */
	private float maxScroll;                                       //窗口最大偏移
	/**
	 * Starts at -1 so the first scrollToPage always notifies pageListener.
	 */
	private int lastPage = -1;

	//监视 临时变量
	private IndexListener pageListener;                          //页面改变，监听
	private ScreenChangeListener scrollChangeListener;                //滚动监听
	private OffsetListener scrollListener;                    //滚动量监听

	private boolean isDragging;                                   //横向拖动中
	private int pageCount; 										//页面总数		 
	private int totalWidth;      									//宽度和
	private int pageWidth;  										//宽度

	private int maxFlingVelocity;
	private float lastX; 								
	private float upX;


	public MultiScreen(Context context) {
		this(context, null);
	}
	public MultiScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		currentPage = 1;
		touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop(); 
		maxScroll = 0;
		lastX = 0;
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		flingThreshold = 600;
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * 确认页面
	 */
	private int getNearestPage() {

		// Clamps scrollX to [0, totalWidth - pageWidth] and rounds to the nearest page. With
		// pageWidth 1080 and scrollX 1700: 1700/1080 = 1 with remainder 620, and 620 > 540, so the
		// result is page 2.
		int currentPage = 0;
		int distance = getScrollX();
		if (distance < 0) { 
			distance = 0;
		}else if (distance > this.totalWidth - this.pageWidth) {
			distance = this.totalWidth - this.pageWidth;
		}
		// Forces a width of 1 before any layout so the division below cannot divide by zero.
		if (pageWidth == 0) {
			pageWidth = 1;
		}
		currentPage = distance / this.pageWidth;
		if ((distance - (this.pageWidth * currentPage)) > this.pageWidth / 2) {
			currentPage++;
		}
		return currentPage;
	}

	private int getPageOffset(int page) {
		// Signed pixel distance from the current scroll to the page's left edge; it is negative
		// when the page lies to the left.
		return this.pageWidth * page - getScrollX();
	}


	public int getCurrentPage() {
		return currentPage;
	}	


	/**
	 * 滚动到页面
	 * @param page 页面
	 */
	public void scrollToPage(int page) {
		// Does nothing until onLayout has counted children; out-of-range pages are clamped to the
		// first or last.
		if (pageCount == 0) return;
		if (page>= pageCount) page = pageCount - 1;
		else if (page< 0) page = 0;
		int dX = getPageOffset(page);
		// The animation takes 2 ms per pixel, so moving 540 px takes 1080 ms.
		scroller.startScroll(getScrollX(), 0, dX, 0,Math.abs(dX) * 2);
		// Set when the animation starts, not when it ends; listeners hear only real index changes.
		currentPage = page;
		if (pageListener != null) {
			if (currentPage != lastPage) {
				pageListener.onIndexChanged(currentPage);
				lastPage = currentPage;
			}
		}
		this.postInvalidate();
		this.invalidate();
	}

	public void setScrollChangeListener(ScreenChangeListener _listener) {
		scrollChangeListener = _listener;
	}

	public void setPageListener(IndexListener _listener) {
		pageListener = _listener;
	}

	public void addView(View _child) {
		super.addView(_child);
		requestLayout();
	}


	@Override
	public void computeScroll() {
		// Runs during drawing. While the scroller is active, each frame jumps to its position,
		// reports the offset clamped to [0, maxScroll], and requests another frame.
		if (scroller.computeScrollOffset()) {		
			float currentsxtX = scroller.getCurrX();
			scrollTo((int)currentsxtX, scroller.getCurrY());

			//依据偏移  
			if (scrollListener != null && (maxScroll > 0)) {
				if (currentsxtX<0) currentsxtX = 0;
				else if (currentsxtX>maxScroll) currentsxtX = maxScroll;
				scrollListener.onOffsetChanged(currentsxtX, currentsxtX/maxScroll);
			}
			postInvalidate();
		}		
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent _event) {	

		int action = _event.getAction();
		// Once a drag is recognized, later moves are claimed without re-testing.
		if ((action == MotionEvent.ACTION_MOVE) && (isDragging)) return true;		
		switch (action & MotionEvent.ACTION_MASK) 
		{		
		case MotionEvent.ACTION_MOVE:
			//手指滑动逻辑
			float curX = _event.getX();
			float curY = _event.getY();
			int xDiff = (int) Math.abs(curX - downX);
			int yDiff = (int) Math.abs(curY - interceptDownY);
			// A drag starts only when horizontal travel exceeds the touch slop and beats the
			// vertical travel. Any other move snaps to the nearest page.
			if (xDiff > touchSlop && xDiff > yDiff) {
				isDragging = true;
				downX = curX;
			} else {
				int page = getNearestPage();	
				scrollToPage(page);
			}
			break;			
		case MotionEvent.ACTION_DOWN:
			//手指按下逻辑
			float _downX = _event.getX();
			float _downY = _event.getY();
			downX = _downX;
			interceptDownY = _downY;
			lastX = downX;		
			// A press while an animation is still running counts as a drag at once, so the touch
			// takes over the scroll.
			isDragging = !scroller.isFinished();
			break;				
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			//手指抬起逻辑
			isDragging = false;
			break;		
		}
		// Returning true steals the rest of the gesture from the children.
		return isDragging;		//处理交给子窗口
	}

	@Override
	protected void onLayout(boolean _changed, int _left, int _top, int _right, int _bottom) {

		//计算整体窗口位置信息
		pageWidth = (_right-_left);
		pageCount = getChildCount();        //获取窗口
		totalWidth = 0;
		for (int i = 0; i < pageCount; i++) 
		{			
			View child = getChildAt(i);					
			child.setClickable(true);
			child.layout(totalWidth, 0,
					totalWidth + pageWidth,
					child.getMeasuredHeight());
			totalWidth += pageWidth;
		}		
		//滚动最大偏移 
		maxScroll = totalWidth-1.0f*pageWidth;		
		//滚动到相应页面
		scrollTo(currentPage * pageWidth, 0);
	}

	//计算所有ChildView的宽度和高度 （相对自己）
	@Override
	protected void onMeasure(int _widthMeasureSpec, int _heightMeasureSpec) {
		super.onMeasure(_widthMeasureSpec, _heightMeasureSpec);
		int widthSpecMode = MeasureSpec.getMode(_widthMeasureSpec);
		// Pages take their width from this view, so an unbounded width cannot be used.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED) {
			throw new IllegalStateException("ScrollLayout can't run at UNSPECIFIED mode!");
		}
		int heightSpecMode = MeasureSpec.getMode(_heightMeasureSpec);
		// With an unbounded height, the first child is measured freely and its height becomes the
		// exact height given to every child.
		if ((heightSpecMode == MeasureSpec.UNSPECIFIED) && (getChildCount() > 0)) {

			final View child = getChildAt(0);
			child.measure(_widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST));
			int height = child.getMeasuredHeight();
			int measureSpecHeight = MeasureSpec.makeMeasureSpec( height, MeasureSpec.EXACTLY);
			_heightMeasureSpec = measureSpecHeight;
			setMeasuredDimension(_widthMeasureSpec, measureSpecHeight);
		}
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(_widthMeasureSpec, _heightMeasureSpec);
		}
	}	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangeListener != null) {
			scrollChangeListener.onChanged(l, getWidth());
		}
	}	

	//滚动中
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		final int action = event.getAction();
		float x = event.getX();
		float y = event.getY();

		switch (action & MotionEvent.ACTION_MASK) 
		{
		case MotionEvent.ACTION_DOWN:
			// Without an intercepted drag, the down event gets default View handling.
			if (!isDragging) return super.onTouchEvent(event);
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = event.getX();
			downY = event.getY();
			lastX = downX;
			break;
		case MotionEvent.ACTION_CANCEL:
			isDragging = false;
			scrollToPage(getNearestPage());		
			break;		
		case MotionEvent.ACTION_UP:
			if (isDragging) 
			{				
				final VelocityTracker velocityTracker = this.velocityTracker;				
				// Velocity in pixels per second, capped at the platform's maximum fling velocity.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);				 
				int velocityX = (int) velocityTracker.getXVelocity();
				int velocityY = (int) velocityTracker.getYVelocity();			
				upX = event.getX();			
				// A fling is a horizontal speed above 600 that exceeds the vertical speed. lastX
				// holds the press position, so a finger that ended further left moves to the next
				// page.
				if ((Math.abs(velocityX) > flingThreshold) && (Math.abs(velocityX)) > Math.abs(velocityY)) //抛出
				{
					if (lastX > upX) {
						scrollToPage(currentPage + 1);
					} else if (lastX < upX) {
						scrollToPage(currentPage - 1);
					}else{
						scrollToPage(currentPage);
					}					
				} else {				
					scrollToPage(getNearestPage());
				} 
			}else{
				scrollToPage(getNearestPage());
			}
			
			isDragging = false;
			// The tracker is released after each gesture and obtained again on the next event.
			if (velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isDragging) {
				// The content follows the finger by the movement since the previous event; moving
				// left raises scrollX. downX and downY are reset so each step is incremental. Only
				// the reported offset is clamped; the scroll itself is not.
				int deltaX = (int) (downX - x);
				int deltaY = (int) (downY - y);
				if (Math.abs(deltaX) > Math.abs(deltaY)) {
					downX = x;
					downY = y;
					int current = getScrollX();
					scrollTo( current + deltaX , 0);
					if (scrollListener != null) 
					{
						float total = current + deltaX;
						if (total > maxScroll) total = maxScroll;
						else if (total <0) total = 0;
						scrollListener.onOffsetChanged(total, total/maxScroll);
					}
				}
			}
			break;		
		}
		// Every event is consumed so the gesture keeps arriving here.
		return true;
	}
}
