/*
 * Click handler that closes the owning news list screen by finishing it.
 */
package com.android.guangda.view;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final NewsListScreen screen;


	FinishClickListener(NewsListScreen owner) {
		screen = owner;
	}

	@Override
	public void onClick(View view) {
		screen.finish();

	}
}
