/*
 * Click handler that steps the browser screen's web view back one history entry when there is one.
 */
package com.android.guangda.view;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final BrowserScreen screen;


	BackClickListener(BrowserScreen owner) {
		screen = owner;
	}

	@Override
	public void onClick(View view) {
		if (screen.webView.canGoBack()) {
			screen.webView.goBack();
		}

	}
}
