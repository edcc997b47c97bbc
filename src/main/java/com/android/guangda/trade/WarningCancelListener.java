/*
 * Runs when the dialog is cancelled, for example with Back, rather than through a button, and
 * finishes the login screen.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

/**
 * 取消验证失败的提示：关闭登录界面。
 */
class WarningCancelListener implements DialogInterface.OnCancelListener {
	final TradeLogin tradeLogin;

	WarningCancelListener(TradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		tradeLogin.finish();
	}
}
