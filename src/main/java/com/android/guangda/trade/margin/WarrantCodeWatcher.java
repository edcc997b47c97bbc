/*
 * Sends a warrant query when the code reaches six characters and clears the name, balance and
 * volume otherwise.
 */
package com.android.guangda.trade.margin;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 权证代码：满6位时查该权证，否则清空名称、可行权数量与行权数量。
 */
class WarrantCodeWatcher implements TextWatcher {
	final Warrant warrant;

	WarrantCodeWatcher(Warrant warrant) {
		this.warrant = warrant;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 6) {
			// serialNo is set before sendQueryRequest, so the request uses the code just typed.
			warrant.serialNo = s.toString();
			warrant.sendQueryRequest();
		} else {
			// Emptying nameEdit also stops WarrantSpinnerListener from requerying until a new
			// lookup fills it.
			warrant.nameEdit.setText("");
			warrant.balanceEdit.setText("");
			warrant.clearVolume();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
