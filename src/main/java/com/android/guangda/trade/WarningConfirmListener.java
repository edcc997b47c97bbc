/*
 * The confirm button hands control to the login screen's goToMobileLogin; the dialog and the
 * button index are ignored.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

/**
 * “验证失败，请重新注册。”：转到手机注册。
 */
class WarningConfirmListener implements DialogInterface.OnClickListener {
	final TradeLogin tradeLogin;

	WarningConfirmListener(TradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		tradeLogin.goToMobileLogin();
	}
}
