/*
 * A right swipe on the title calls onAdReady(3) on its host; other directions do nothing.
 */
package com.android.guangda.widget;

class TitleViewSwipeListener implements SwipeListener {
	final TitleView titleView;
	
	TitleViewSwipeListener(TitleView titleView) {
		this.titleView = titleView;
	}
	
	@Override
	public void onSwipe(SwipeDirection direction) {
		if (direction == SwipeDirection.RIGHT) {
			titleView.windowsManager.onAdReady(3);
		}
	}
}
