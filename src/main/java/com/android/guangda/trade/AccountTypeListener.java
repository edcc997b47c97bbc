/*
 * Handles market selection. A selection made by code sets marketSelected beforehand and is
 * swallowed once here, which clears the flag. A user selection passes the item's text to
 * applyAccountPrefix.
 */
package com.android.guangda.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选择市场：用户选上海 A 股、B 股时给帐号加上前缀；程序设置市场时（marketSelected）不改帐号。
 */
class AccountTypeListener implements AdapterView.OnItemSelectedListener {
	final TradeLogin tradeLogin;

	AccountTypeListener(TradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (tradeLogin.marketSelected) {
			tradeLogin.marketSelected = false;
			return;
		}
		Object item = parent.getItemAtPosition(position);
		if (item != null) {
			tradeLogin.applyAccountPrefix(item.toString());
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
