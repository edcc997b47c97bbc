/*
 * Passes each bank selection in TransferQuiry's spinner to syncCurrencyWithBank; the position and
 * id are not used, and clearing the selection does nothing.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 转账查询的银行下拉框：币种跟随所选银行账户。
 */
class BankSpinnerListener implements AdapterView.OnItemSelectedListener {
	final TransferQuiry owner;

	BankSpinnerListener(TransferQuiry owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		owner.syncCurrencyWithBank();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
