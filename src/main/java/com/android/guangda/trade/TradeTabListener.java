/*
 * Delegates the tab click to the login screen's switchToCapitalType without inspecting the clicked
 * view.
 */
package com.android.guangda.trade;

import android.view.View;

/**
 * “普通”标签：资金帐户登录。
 */
class TradeTabListener implements View.OnClickListener {
	final TradeLogin tradeLogin;

	TradeTabListener(TradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public void onClick(View v) {
		tradeLogin.switchToCapitalType();
	}
}
