/*
 * Toggles the saved-account dropdown, passing dropdownLayout as the fallback anchor when no arrow
 * was attached.
 */
package com.android.guangda.trade;

import android.view.View;

/**
 * 下拉按钮：显示或收起已存帐号列表。
 */
class DropdownArrowListener implements View.OnClickListener {
	final TradeLogin tradeLogin;

	DropdownArrowListener(TradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public void onClick(View v) {
		tradeLogin.accountDropdown.toggle(tradeLogin.dropdownLayout);
	}
}
