/*
 * Both callbacks are empty, so picking or clearing a currency changes no TransferQuiry state and
 * triggers no query.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 转账查询的币种下拉框：选中的币种在查询时读取，这里不做处理。
 */
class CurrencySpinnerListener implements AdapterView.OnItemSelectedListener {
	final TransferQuiry owner;

	CurrencySpinnerListener(TransferQuiry owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
