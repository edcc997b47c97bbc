/*
 * Watches a security-code field for one of three screens, chosen by whichever constructor set its
 * owner. On the foreign screen only an emptied field acts: the inputs are cleared. On the other
 * two, exactly six characters start a lookup and any other length clears the stock fields.
 */
package com.android.guangda.trade.margin;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 证券代码输入：满六位时查该证券，否则清空与它有关的字段。
 * 外盘代码只由选股界面填入，清空时才清掉名称、价格和数量。
 */
class StockCodeWatcher implements TextWatcher {
	private EntrustForeign foreign;
	private MarEntrust2 entrust;
	private MarginTransaction transaction;

	StockCodeWatcher(EntrustForeign owner) {
		foreign = owner;
	}

	StockCodeWatcher(MarEntrust2 owner) {
		entrust = owner;
	}

	StockCodeWatcher(MarginTransaction owner) {
		transaction = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (foreign != null) {
			if (s.length() == 0) {
				foreign.clearInputs();
			}
		} else if (entrust != null) {
			if (s.length() == 6) {
				entrust.queryStockInfo(s.toString());
			} else {
				entrust.clearStockInfo();
			}
		} else if (s.length() == 6) {
			// The code is stored on the owner before queryPrice is called.
			transaction.stockRef = s.toString();
			transaction.queryPrice();
		} else {
			transaction.resetStockFields();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
