/*
 * Pre-draw hook that runs the screen's one-time setup on the first pass where the root layout has
 * a nonzero height. It then sets dataLoaded, so later passes skip the setup.
 */
package com.android.guangda.view;

import android.view.ViewTreeObserver;

import com.android.guangda.util.NumberFormatter;

class InitialLayoutDrawListener implements ViewTreeObserver.OnPreDrawListener {
	final InitScreen screen;

	InitialLayoutDrawListener(InitScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onPreDraw() {
		if (screen.rootLayout.getHeight() > 0 && !screen.dataLoaded) {
			screen.initMinuteKlineMenus();
			NumberFormatter.updateScale();
			screen.getFirstFragment();
			screen.updateMetrics();
			screen.dataLoaded = true;
		}
		// Returning true lets every draw pass go ahead.
		return true;
	}
}
