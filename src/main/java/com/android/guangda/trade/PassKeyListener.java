/*
 * Both selection callbacks are empty, so picking any item in the password-type spinner, or
 * clearing the selection, changes no state on the login screen.
 */
package com.android.guangda.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 口令类型只有“通信密码”一项，选择不改变任何设置。
 */
class PassKeyListener implements AdapterView.OnItemSelectedListener {
	final TradeLogin tradeLogin;

	PassKeyListener(TradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
