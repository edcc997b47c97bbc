/*
 * Switches the login screen to customer-number login when the margin trading tab is tapped.
 */
package com.android.guangda.trade;

import android.view.View;

/**
 * “融资融券”标签：客户号登录。
 */
class MarginTabListener implements View.OnClickListener {
	final TradeLogin tradeLogin;

	MarginTabListener(TradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public void onClick(View v) {
		tradeLogin.switchToCustomerType();
	}
}
