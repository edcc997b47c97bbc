/*
 * Click listener that calls MenuNavigator.openMarginEntrust from its TokenTestActivity with code
 * 101 and the string "600000".
 */
package com.android.guangda;

import android.view.View;

import com.android.guangda.trade.protocol.MenuNavigator;

class TokenTestBuy600000Listener implements android.view.View.OnClickListener {
	final TokenTestActivity activity;
	TokenTestBuy600000Listener(TokenTestActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		MenuNavigator.openMarginEntrust(activity, 101, "600000");
	}
}
