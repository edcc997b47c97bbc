/*
 * Click handler that calls getFirstFragment on the BrowserScreen passed at construction and
 * ignores any result.
 */
package com.android.guangda.view;

import android.view.View;

class BrowserBackClickListener implements View.OnClickListener {
	private final BrowserScreen screen;

	BrowserBackClickListener(BrowserScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.getFirstFragment();
	}
}
