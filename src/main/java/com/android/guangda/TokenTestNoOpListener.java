/*
 * Click listener that holds a TokenTestActivity reference but takes no action when clicked.
 */
package com.android.guangda;

import android.view.View;

class TokenTestNoOpListener implements android.view.View.OnClickListener {
	final TokenTestActivity activity;
	TokenTestNoOpListener(TokenTestActivity activity) {
		this.activity = activity;
	}

	// intentionally does nothing
	public void onClick(View view) {
	}
}
