/*
 * Forwards gestures from a GestureDetector to the horizontal list. Down and fling go straight to
 * the list's own handlers, scrolls add to its nextX offset and request layout, and confirmed taps
 * are hit-tested against the visible children to fire the item click and selection callbacks.
 */
package com.android.guangda.widget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener {

	final HorizontalListView listView;

	HorizontalGestureListener(HorizontalListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return listView.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return listView.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		synchronized (listView) {
			// Distances add up in nextX until the requested layout runs, under the same lock the
			// data observer uses; a positive distanceX means the finger moved left.
			listView.nextX += (int) distanceX;
		}
		listView.requestLayout();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		Rect viewRect = new Rect();
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			int left = child.getLeft();
			int right = child.getRight();
			int top = child.getTop();
			int bottom = child.getBottom();
			viewRect.set(left, top, right, bottom);
			if (viewRect.contains((int) e.getX(), (int) e.getY())) {
				if (listView.onItemClicked != null) {
					// Child i maps to adapter position leftViewIndex + 1 + i, so with
					// leftViewIndex 4 the first visible child is item 5; the same position is
					// passed to getItemId.
					listView.onItemClicked.onItemClick(listView, child, listView.leftViewIndex + 1 + i,
							listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
				}
				if (listView.onItemSelected != null) {
					listView.onItemSelected.onItemSelected(listView, child, listView.leftViewIndex + 1
							+ i, listView.adapter.getItemId(listView.leftViewIndex + 1 + i));
				}
				// Only the first child that contains the tap point is reported.
				break;
			}
		}
		// Returns true even when no child was hit, so the tap is consumed either way.
		return true;
	}

}
