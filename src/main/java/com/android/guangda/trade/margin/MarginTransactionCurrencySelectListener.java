/*
 * Saves the picked currency row in currentIndex, the same field the account spinners write, and
 * sends no query.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 直接还款的币种下拉框：记下位置。
 */
class MarginTransactionCurrencySelectListener implements AdapterView.OnItemSelectedListener {
	final MarginTransaction owner;

	MarginTransactionCurrencySelectListener(MarginTransaction owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		owner.currentIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
