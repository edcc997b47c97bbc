/*
 * Only records the checkbox state in the static TradeLogin.saveAccount flag, which every login
 * screen shares; nothing is stored at this point.
 */
package com.android.guangda.trade;

import android.widget.CompoundButton;

/**
 * 保存帐号：登录成功后是否把帐号存入帐号列表。
 */
class SaveAccountListener implements CompoundButton.OnCheckedChangeListener {
	final TradeLogin tradeLogin;

	SaveAccountListener(TradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		TradeLogin.saveAccount = isChecked;
	}
}
