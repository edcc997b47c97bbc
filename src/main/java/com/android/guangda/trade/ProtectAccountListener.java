/*
 * Toggles masking of the login account field. The checked state goes into a static flag on
 * TradeLogin that every login screen shares, and the input type switches between plain text and
 * password text.
 */
package com.android.guangda.trade;

import android.text.InputType;
import android.widget.CompoundButton;

/**
 * 保护帐号：帐号按密码方式显示。
 */
class ProtectAccountListener implements CompoundButton.OnCheckedChangeListener {
	final TradeLogin tradeLogin;

	ProtectAccountListener(TradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		TradeLogin.protectAccount = isChecked;
		if (isChecked) {
			tradeLogin.accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			tradeLogin.accountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
}
