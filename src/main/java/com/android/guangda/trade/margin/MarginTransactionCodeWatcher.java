/*
 * On each edit of the code box, exactly six characters store the code in stockRef and call
 * queryPrice; any other length calls resetStockFields. stockRef is written before queryPrice runs.
 */
package com.android.guangda.trade.margin;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 证券代码输入：满六位时查报价，否则清空与该证券有关的字段。
 */
class MarginTransactionCodeWatcher implements TextWatcher {
	final MarginTransaction owner;

	MarginTransactionCodeWatcher(MarginTransaction owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 6) {
			owner.stockRef = s.toString();
			owner.queryPrice();
		} else {
			owner.resetStockFields();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
