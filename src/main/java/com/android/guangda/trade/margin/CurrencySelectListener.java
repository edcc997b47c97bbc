/*
 * Stores the selected position in Transfer2.currencyIndex for later reads. onNothingSelected is
 * empty, so the last index stays when the selection clears.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 币种下拉框：记下选中的币种位置。
 */
class CurrencySelectListener implements AdapterView.OnItemSelectedListener {
	final Transfer2 owner;

	CurrencySelectListener(Transfer2 owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		owner.currencyIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
