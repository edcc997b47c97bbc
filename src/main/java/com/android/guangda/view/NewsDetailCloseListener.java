/*
 * Closes the news detail activity when its close view is tapped.
 */
package com.android.guangda.view;

import android.view.View;

class NewsDetailCloseListener implements View.OnClickListener {
	final NewsDetailInfo screen;

	NewsDetailCloseListener(NewsDetailInfo screen) {
		this.screen = screen;
	}

	public void onClick(View v) {
		
			screen.finish();
		
	}
}
