/*
 * Watches the stock code field. A six-character code is stored, automatic account selection is
 * switched on, the stock name is requested and the keyboard is hidden. Any other length clears
 * order type, price-fill state and the form apart from the code.
 */
package com.android.guangda.trade.margin;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;

class MarEntrustCodeWatcher implements TextWatcher {
	final MarEntrust entrust;
	MarEntrustCodeWatcher(MarEntrust e) { entrust=e; }

	@Override
	public void afterTextChanged(Editable s) { }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// Only exactly six characters takes this branch, so deleting one digit from a full code
		// lands in the reset branch.
		if (s.length() == 6) {
			entrust.stockCode = s.toString();

			entrust.autoSelectAccount = true;

			entrust.requestStockName();

			// 自动隐藏键盘
			InputMethodManager imm = (InputMethodManager) entrust
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(entrust.stockCodeEdit.getWindowToken(), 0);
		} else {
			entrust.orderType = null;
			entrust.priceFilled = false;
			entrust.resetFormKeepCode();

			entrust.priceFillCount = 0;
		}
	}
}
