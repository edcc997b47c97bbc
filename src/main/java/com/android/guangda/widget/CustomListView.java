/*
 * A ListView meant to sit inside a scrolling parent, deciding for each gesture which of the two
 * scrolls. It claims the gesture from the parent on touch down and releases it on up or cancel.
 * During a move it hands the gesture back when the drag is mostly horizontal, when the list has no
 * children, or when the drag goes past a top or bottom edge that is already fully shown.
 */
package com.android.guangda.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class CustomListView extends ListView {

	/**
	 * Touch-down position; every move is compared against it, not against the previous move.
	 */
	float lastTouchX;
	float lastTouchY;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claiming on down keeps the parent from taking the gesture before onTouchEvent sees
			// any move.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			getParent().requestDisallowInterceptTouchEvent(false);

		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		int lastVisibleItem = this.getLastVisiblePosition();
		int totalItemCount = this.getCount(); // 当前AdapterView中的所有item数

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: // MotionEvent.ACTION_DOWN：finger push the
										// screen
			getParent().requestDisallowInterceptTouchEvent(true);
			lastTouchX = ev.getX();
			lastTouchY = ev.getY();
			break;
		case MotionEvent.ACTION_UP: // MotionEvent.ACTION_UP：finger leave from the
									// screen
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE: // MotionEvent.ACTION_MOVE：finger move on
										// the screen
			float curTouchX = ev.getX();
			float curTouchY = ev.getY();

			float Tx = Math.abs(curTouchX - lastTouchX);
			float Ty = Math.abs(curTouchY - lastTouchY);

			// Example: a move of 30px across and 10px down gives Tx 30 > Ty 10, so the parent may
			// take the horizontal drag.
			if (Tx > Ty) {
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}

			if (getChildCount() == 0) {
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
			}

			// When dragging up at the last item, the parent takes over only once the last row's
			// bottom is within the list height plus 1px, meaning the end is fully shown.
			if ((this.getLastVisiblePosition() == this.getCount() - 1)
					&& (curTouchY - lastTouchY < 0)) {

				View lastChildView = this.getChildAt(this.getChildCount() - 1);
				int bottom = lastChildView.getTop()
						+ lastChildView.getHeight();
				if (bottom <= this.getHeight() + 1) {
					getParent().requestDisallowInterceptTouchEvent(false);

				} else {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else if ((this.getFirstVisiblePosition() == 0)
					&& (curTouchY - lastTouchY > 0)) {
				View firstChildView = this.getChildAt(0);
				int top = firstChildView.getTop();
				// When dragging down at the first item, a top at 0 or below means the start is
				// fully shown, so the parent may scroll.
				if (top >= 0) {
					getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else {
				getParent().requestDisallowInterceptTouchEvent(true);
			}

			break;
		}
		// The event is always reported as consumed, whatever super returned, so later events of
		// the gesture keep arriving here.
		super.onTouchEvent(ev);

		return true;
	}
}
