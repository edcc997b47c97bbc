/*
 * Forwards every bank selection to Transfer2, first switching the currency for that account and
 * then updating field states, so the fields are set after the currency has changed.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 银行下拉框：选中银行后切换到该账户的币种，并按其密码方式设置密码框。
 */
class BankSelectListener implements AdapterView.OnItemSelectedListener {
	final Transfer2 owner;

	BankSelectListener(Transfer2 owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		owner.selectCurrencyForAccount();
		owner.updateFieldStates();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
