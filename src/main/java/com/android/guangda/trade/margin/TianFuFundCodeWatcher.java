/*
 * Looks up the fund once the code reaches six characters through the owner's queryFundInfo. Any
 * other length, including a deletion from six, clears the inputs.
 */
package com.android.guangda.trade.margin;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 基金代码输入：满六位时查基金信息，否则清空显示。
 */
class TianFuFundCodeWatcher implements TextWatcher {
	final TianFuFundEntrust owner;

	TianFuFundCodeWatcher(TianFuFundEntrust owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The length is checked after each edit, so pasting six characters at once also starts a
		// lookup.
		if (s.length() == 6) {
			owner.queryFundInfo();
		} else {
			owner.clearInputs();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
