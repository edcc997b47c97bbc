/*
 * Click handler that finishes the NewsListMoreScreen it was given at construction.
 */
package com.android.guangda.view;

import android.view.View;

class NewsListMoreCloseListener implements View.OnClickListener {
	private final NewsListMoreScreen screen;

	NewsListMoreCloseListener(NewsListMoreScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {

		screen.finish();
	}
}
