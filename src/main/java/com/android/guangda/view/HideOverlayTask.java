/*
 * Runnable that, when run, hides MyFutruesScreen's overlay text with GONE, so the overlay no
 * longer takes up layout space.
 */
package com.android.guangda.view;

import android.view.View;

class HideOverlayTask implements Runnable {
	final MyFutruesScreen screen;

	HideOverlayTask(MyFutruesScreen screen) {
		this.screen = screen;
	}

	public void run() {
		screen.overlayText.setVisibility(View.GONE);
	}
}
