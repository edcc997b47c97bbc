/*
 * Click listener that calls MenuNavigator.openTradeScreen from its TokenTestActivity, passing 0
 * for both int arguments.
 */
package com.android.guangda;

import android.view.View;

import com.android.guangda.trade.protocol.MenuNavigator;

class TokenTestBlankOrderListener implements android.view.View.OnClickListener {
	final TokenTestActivity activity;
	TokenTestBlankOrderListener(TokenTestActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		MenuNavigator.openTradeScreen(activity, 0, 0);
	}
}
