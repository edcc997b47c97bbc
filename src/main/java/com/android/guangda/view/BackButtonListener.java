/*
 * Closes the given browser screen by calling its finish method whenever the clicked view is
 * tapped.
 */
package com.android.guangda.view;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

	BackButtonListener(final BrowserScreen screen) {
		this.screen = screen;
	}

	final BrowserScreen screen;

	@Override
	public void onClick(final View v) {
		this.screen.finish();
	}
}
