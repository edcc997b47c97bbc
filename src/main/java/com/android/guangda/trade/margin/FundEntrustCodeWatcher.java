package com.android.guangda.trade.margin;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A full six-character fund code is looked up; any other length clears the fund details.
 */
class FundEntrustCodeWatcher implements TextWatcher {
	final FundEntrust owner;

	FundEntrustCodeWatcher(FundEntrust owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 6) {
			owner.queryFund(s.toString());
		} else {
			owner.clearFundInfo();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
