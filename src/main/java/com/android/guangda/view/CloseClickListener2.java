package com.android.guangda.view;

import android.view.View;

/**
 * Closes the news list screen on click.
 */
class CloseClickListener2 implements View.OnClickListener {
	private final NewsListMoreScreen screen;

	CloseClickListener2(NewsListMoreScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {

		screen.finish();
	}
}
