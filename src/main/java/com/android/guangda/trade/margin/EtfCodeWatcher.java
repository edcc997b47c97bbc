package com.android.guangda.trade.margin;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A full six-character code is looked up; any other length clears the name and price.
 */
class EtfCodeWatcher implements TextWatcher {
	final ETFFundEntrust entrust;

	EtfCodeWatcher(ETFFundEntrust entrust) {
		this.entrust = entrust;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 6) {
			entrust.queryCode(s.toString());
		} else {
			entrust.clearInfo();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
