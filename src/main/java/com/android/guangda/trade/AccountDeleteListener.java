/*
 * Closes the saved-account dropdown, then passes the tapped row's tag, cast to a String account,
 * to TradeLogin's delete confirmation.
 */
package com.android.guangda.trade;

import android.view.View;

/**
 * 帐号列表中的“删除”：收起列表，询问是否删除该帐号（按钮的 tag 是帐号）。
 */
class AccountDeleteListener implements View.OnClickListener {
	final TradeLogin tradeLogin;

	AccountDeleteListener(TradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public void onClick(View v) {
		tradeLogin.accountDropdown.hide();
		tradeLogin.confirmDeleteAccount((String) v.getTag());
	}
}
