/*
 * Click listener that calls MenuNavigator.openEntrustScreen with 1 and "601519"; it differs from
 * the buy listener only in that first argument.
 */
package com.android.guangda;

import android.view.View;

import com.android.guangda.trade.protocol.MenuNavigator;

class TokenTestSell601519Listener implements android.view.View.OnClickListener {
	final TokenTestActivity activity;
	TokenTestSell601519Listener(TokenTestActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		MenuNavigator.openEntrustScreen(activity, 1, "601519");
	}
}
