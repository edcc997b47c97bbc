/*
 * Stores the spinner position in MoneyFund.selectedIndex. SubmitClickListener later indexes
 * TradeCodes.shareholders with it.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 货币基金的股东账号：记下所选的行，下单和查份额都用它。
 */
class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	final MoneyFund owner;

	SpinnerSelectListener(MoneyFund owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		owner.selectedIndex = position;
	}

	/**
	 * With nothing selected, the previous selectedIndex is kept.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
