/*
 * Reacts in onTextChanged. Exactly six characters trigger queryStockByCode; any other length
 * clears the stock fields, so going from six characters to five wipes what the query filled.
 */
package com.android.guangda.trade.margin;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 担保品划转的证券代码：满六位时查该证券，否则清空名称与数量。
 */
class MarColTransferCodeWatcher implements TextWatcher {
	final MarColTransfer owner;

	MarColTransferCodeWatcher(MarColTransfer owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 6) {
			owner.queryStockByCode();
		} else {
			owner.clearStockFields();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
