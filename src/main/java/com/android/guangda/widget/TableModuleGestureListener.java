/*
 * Gesture callbacks for a TableLayout_Module that act only on single taps; down and fling return
 * true without further work, and scroll returns false.
 */
package com.android.guangda.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TableModuleGestureListener implements GestureDetector.OnGestureListener {
	final TableLayout_Module table;

	TableModuleGestureListener(TableLayout_Module table) {
		this.table = table;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		System.out.println("TableLayout.Gesture#OnSingleTapUp()" +
				e.getAction());
		e.getX();
		e.getY();
		// With flingState at 2, a tap clears the dragging flag and invalidates the table to redraw
		// it; any other state leaves it alone, yet true is still returned.
		if (table.flingState == 2) {// 是在滚屏状态下的轻触
										// 停止
			table.dragging = false;
			table.invalidate();
		}
		return true;
	}

}
