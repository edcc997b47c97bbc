/*
 * Saves the chosen spinner row in currentIndex. Only when the code box already holds six
 * characters does it call queryLimits, so the limit matches the new account.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 现券还券的股东账号：记下所选的行，代码已满6位时按新账号重查最大可还。
 */
class MarginTransactionAccountSelectListener implements AdapterView.OnItemSelectedListener {
	final MarginTransaction owner;

	MarginTransactionAccountSelectListener(MarginTransaction owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		owner.currentIndex = position;
		if (owner.codeInput.getText().length() == 6) {
			owner.queryLimits();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
