/*
 * Waits until the ad flipper has been laid out with a height above zero, then runs the screen's
 * one-time setup: metrics, number scale, first fragment and the minute/K-line menus. After that it
 * removes itself from the tree observer.
 */
package com.android.guangda.view.screen;

import android.view.ViewTreeObserver;

import com.android.guangda.util.NumberFormatter;

class NewInitPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final NewInitScreen screen;
	NewInitPreDrawListener(NewInitScreen screen) {
		super();
		this.screen = screen;
	}
	@Override
	public boolean onPreDraw() {
		// 只在布局有了高度后执行一次，然后移除监听
		if(screen.adFlipper.getHeight() > 0){
			screen.updateMetrics();
			NumberFormatter.updateScale();
			screen.getFirstFragment();
			screen.initMinuteKlineMenus();
			screen.adFlipper.getViewTreeObserver().removeOnPreDrawListener(this);
		}
		// Returning true lets every draw pass go ahead, including the passes that happen while the
		// height is still zero.
		return true;
	}
}
