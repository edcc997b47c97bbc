/*
 * Claims a scroll gesture only when its vertical movement exceeds the horizontal one; other
 * gestures keep their default handling.
 */
package com.android.guangda.trade.margin;

import android.view.GestureDetector;
import android.view.MotionEvent;

class HoldingGestureListener extends GestureDetector.SimpleOnGestureListener {

	final HoldingFragment fragment;
	
	HoldingGestureListener(HoldingFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // consume mainly vertical scrolls
        if (Math.abs(distanceY) > Math.abs(distanceX)) {
            // For example, dx 3 and dy -10 claim the scroll, while dx 5 and dy 5 tie and do not.
            return true;
        }
        return false;
	}
	
}
