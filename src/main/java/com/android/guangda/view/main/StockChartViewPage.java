/*
 * A ViewPager that arbitrates touches with its parent: it claims horizontal drags, hands drags
 * past the first or last page back to the parent, and pauses swiping after each gesture.
 * onInterceptTouchEvent forwards DOWN and MOVE to onTouchEvent, so both share lastX and the edge
 * flags. Every UP or CANCEL clears swipeEnabled and queues a message to delayHandler 600 ms later.
 */
package com.android.guangda.view.main;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 自定义 viewpage 扩展viewpage 左右滑动手势 切题画面
 */
public class StockChartViewPage extends ViewPager{

	private Handler delayHandler = new StockChartHandler(this);
	boolean swipeEnabled = true;
	private float lastX;
    private float lastY;
	/**
	 * Scaled slop in pixels from the system configuration, the smallest horizontal move treated as
	 * a page drag.
	 */
	private int touchSlop;
	/**
	 * Set once an inward drag starts on an edge page and kept until UP or CANCEL, so a later
	 * reversal stays with the pager.
	 */
	private boolean atStart;
	private boolean atEnd;
	public StockChartViewPage(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public StockChartViewPage(Context context,AttributeSet attrs){
		super(context, attrs);
        // Both constructors read the slop.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
	     // while swiping is disabled every event is intercepted
	     boolean swipe = true;
	        if(swipeEnabled){
	        	switch (event.getAction()){
	        	case MotionEvent.ACTION_DOWN:
                    // Forwarded here too, so lastX and the parent lock are set before this view
                    // takes the gesture.
                    onTouchEvent(event);
                    getParent().requestDisallowInterceptTouchEvent(true);
	            	lastY = event.getY();
	            	 lastX = event.getX();
	            	break;
	            case MotionEvent.ACTION_MOVE:
                    onTouchEvent(event);
	            	float posX = event.getX();
	            	float posY = event.getY();
	                int xDiff = (int) Math.abs(posX - lastX);
	                int yDiff = (int) Math.abs(posY - lastY);
	                // Example: with a slop of 8 px, a move of 20 px across and 5 px down is
	                // claimed at once; 6 px across is not.
	                if (xDiff > touchSlop && xDiff > yDiff){
	                    return swipe;
	                }
	                break;
	            case MotionEvent.ACTION_UP:
	            case MotionEvent.ACTION_CANCEL:
	            	atStart = false;
	                atEnd = false;
	            	 lastX = event.getX();
	                getParent().requestDisallowInterceptTouchEvent(false);
	                delayHandler.sendMessageDelayed(Message.obtain(), 600);
	                swipeEnabled = false;
	            	break;
	            	default:
	            		break;
	        	}
	            swipe = super.onInterceptTouchEvent(event);
	        }

	        return swipe;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		 switch (event.getAction()){
		 case MotionEvent.ACTION_DOWN:
		 	  getParent().requestDisallowInterceptTouchEvent(true);
			  lastX = event.getX();
			  break;
		 case MotionEvent.ACTION_UP:
             getParent().requestDisallowInterceptTouchEvent(false);
             delayHandler.sendMessageDelayed(Message.obtain(), 600);
             swipeEnabled = false;
             lastX = event.getX();
             atStart = false;
             atEnd = false;
			 break;
		 case MotionEvent.ACTION_CANCEL:
			 delayHandler.sendMessageDelayed(Message.obtain(), 600);
			 atStart = false;
			 atEnd = false;
	            swipeEnabled = false;
	            break;
		 case MotionEvent.ACTION_MOVE:
		     // On the first page a leftward drag, towards page 1, keeps the parent out; a
		     // rightward drag past the edge lets the parent take the gesture.
		     if (getCurrentItem() == 0) { // first page
                 if (lastX > event.getX() || atStart) {
                     atStart = true;
                     lastX = event.getX();
                     getParent().requestDisallowInterceptTouchEvent(true);
                     break;
                 } else {
                     getParent().requestDisallowInterceptTouchEvent(false);
                     break;
                 }
             } else if (getCurrentItem() == getAdapter().getCount() - 1) { // last page
                 if (lastX < event.getX() || atEnd) {
                     atEnd = true;
                     lastX = event.getX();
                     getParent().requestDisallowInterceptTouchEvent(true);
                     break;
                 } else {
                     getParent().requestDisallowInterceptTouchEvent(false);
                     break;
                 }
             }
			 break;
		 }
		 // Exceptions the base class can throw on this event are swallowed, and the event is
		 // always reported as handled.
		 try {
	            super.onTouchEvent(event);
	        } catch (IllegalArgumentException e) {
	        } catch (ArrayIndexOutOfBoundsException e) {
	        }
	        return true;
	}
}
