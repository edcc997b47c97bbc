/*
 * Maps the selected position to a code in CapitalTransfer.currencyCodeList, switches the owner's
 * view for codes 0, 1 or 2, then refreshes adapters before the valid amount.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 资金内转的币种下拉框：换成该币种的账户，并刷新有效金额。
 */
class CapitalTransferCurrencyListener implements AdapterView.OnItemSelectedListener {

	final CapitalTransfer capitalTransfer;

	CapitalTransferCurrencyListener(CapitalTransfer capitalTransfer) {
		this.capitalTransfer = capitalTransfer;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A position beyond the code list returns before any refresh; a code other than 0, 1 or 2
		// skips the switch but still refreshes.
		if (position >= capitalTransfer.currencyCodeList.size()) {
			return;
		}
		String code = capitalTransfer.currencyCodeList.get(position);
		if (code.equals("0")) {
			capitalTransfer.showTypeZero();
		} else if (code.equals("1")) {
			capitalTransfer.showTypeOne();
		} else if (code.equals("2")) {
			capitalTransfer.showTypeTwo();
		}
		capitalTransfer.refreshAdapters();
		capitalTransfer.updateValidAmount();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
