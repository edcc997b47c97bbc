/*
 * Click listener that calls MenuNavigator.openMarginEntrust from its TokenTestActivity with code
 * 102 and the string "600000".
 */
package com.android.guangda;

import android.view.View;

import com.android.guangda.trade.protocol.MenuNavigator;

class TokenTestSell600000Listener implements android.view.View.OnClickListener {
	final TokenTestActivity activity;
	TokenTestSell600000Listener(TokenTestActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		MenuNavigator.openMarginEntrust(activity, 102, "600000");
	}
}
