/*
 * Click listener that calls MenuNavigator.openEntrustScreen from its TokenTestActivity with 0 and
 * the string "601519".
 */
package com.android.guangda;

import android.view.View;

import com.android.guangda.trade.protocol.MenuNavigator;

class TokenTestBuy601519Listener implements android.view.View.OnClickListener {
	final TokenTestActivity activity;
	TokenTestBuy601519Listener(TokenTestActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		MenuNavigator.openEntrustScreen(activity, 0, "601519");
	}
}
