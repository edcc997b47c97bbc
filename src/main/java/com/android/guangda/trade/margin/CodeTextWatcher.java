/*
 * onTextChanged runs on every edit. Exactly six characters triggers the lookup, and any other
 * length drops the looked-up shareholder code and empties the name and available-share fields, so
 * no stale result remains.
 */
package com.android.guangda.trade.margin;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 基金代码输入：满六位时查基金，否则清空名称、可用份额与所查得的类别。
 */
class CodeTextWatcher implements TextWatcher {
	final FundMS owner;

	CodeTextWatcher(FundMS owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 6) {
			owner.queryFundShare();
		} else {
			owner.shareholderCode = null;
			owner.nameInput.setText("");
			owner.canInput.setText("");
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
