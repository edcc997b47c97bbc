/*
 * Click listener that calls MenuNavigator.openMarginEntrust from its TokenTestActivity with code
 * 304 and the string "601519".
 */
package com.android.guangda;

import android.view.View;

import com.android.guangda.trade.protocol.MenuNavigator;

class TokenTestCancel601519Listener implements android.view.View.OnClickListener {
	final TokenTestActivity activity;
	TokenTestCancel601519Listener(TokenTestActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		MenuNavigator.openMarginEntrust(activity, 304, "601519");
	}
}
