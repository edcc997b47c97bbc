package com.android.guangda.trade.margin;

import android.content.DialogInterface;

import com.android.guangda.trade.TradeLogin;

class LoginPromptClick implements DialogInterface.OnClickListener {
	final AccountPassConfirmListener host;
	LoginPromptClick(AccountPassConfirmListener c) { host=c; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// loginType 2 submits the order directly; any other type first requests the stock name
		// from the input.
		if (TradeLogin.loginType == 2) {
			host.owner.submitOrder();
		} else {
			host.owner.requestStockNameFromInput();
		}
	}
}
