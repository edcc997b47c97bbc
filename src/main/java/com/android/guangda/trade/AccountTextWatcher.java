/*
 * Hides the saved-account dropdown after any change to the account text. Only afterTextChanged
 * acts, and the null check covers text changes made before the dropdown exists.
 */
package com.android.guangda.trade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 手工输入帐号时收起帐号列表。
 */
class AccountTextWatcher implements TextWatcher {
	final TradeLogin tradeLogin;

	AccountTextWatcher(TradeLogin tradeLogin) {
		this.tradeLogin = tradeLogin;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (tradeLogin.accountDropdown != null) {
			tradeLogin.accountDropdown.hide();
		}
	}
}
