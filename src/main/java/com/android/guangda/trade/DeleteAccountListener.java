/*
 * Commits an account deletion whose result the caller has already computed. The remaining records
 * replace TradeLogin's list and are stored in TradeConfig and saved. The account lists are then
 * refreshed.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

/**
 * 确认删除帐号：保存删除后剩下的帐号（外盘记录 46，其它记录 39），刷新帐号列表。
 */
class DeleteAccountListener implements DialogInterface.OnClickListener {
	final TradeLogin tradeLogin;
	final String[][] remaining;

	DeleteAccountListener(TradeLogin tradeLogin, String[][] remaining) {
		this.tradeLogin = tradeLogin;
		this.remaining = remaining;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		tradeLogin.savedAccounts = remaining;
		TradeConfig config = new TradeConfig(tradeLogin);
		// Login state 2 writes the foreign list under key 46. Any other state writes the main list
		// under key 39.
		if (TradeLogin.loginState == 2) {
			TradeConfig.foreignAccounts = remaining;
			config.save(46);
		} else {
			TradeConfig.accounts = remaining;
			config.save(39);
		}
		config.close();
		tradeLogin.refreshAccountLists();
	}
}
