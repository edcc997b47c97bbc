/*
 * Tracks the money fund code field. At exactly six characters it stores the code on MoneyFund and
 * starts the fund query; at any other length it clears the stored code, resets the name label and
 * empties the available input.
 */
package com.android.guangda.trade.margin;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 货币基金代码输入：满六位时记下代码并查基金信息，否则清空名称与可用金额。
 */
class FundCodeWatcher implements TextWatcher {
	final MoneyFund owner;

	FundCodeWatcher(MoneyFund owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 6) {
			owner.fundCode = s.toString();
			owner.queryFundInfo();
		} else {
			owner.fundCode = "";
			owner.fundNameView.setText("基金名称");
			owner.availableInput.setText("");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
