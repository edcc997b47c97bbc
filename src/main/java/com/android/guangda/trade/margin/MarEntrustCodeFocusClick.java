/*
 * Tapping the code area focuses the stock code field, both normally and in touch mode, and raises
 * the soft keyboard. It does this only while that field is enabled.
 */
package com.android.guangda.trade.margin;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class MarEntrustCodeFocusClick implements View.OnClickListener {
	final MarEntrust entrust;
	MarEntrustCodeFocusClick(MarEntrust e) { entrust=e; }

	@Override
	public void onClick(View v) {
		if (entrust.stockCodeEdit.isEnabled()) {
			entrust.stockCodeEdit.requestFocus();
			entrust.stockCodeEdit.requestFocusFromTouch();
			InputMethodManager imm = (InputMethodManager) entrust.getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Flag value 2 equals InputMethodManager.SHOW_FORCED.
			imm.showSoftInput(entrust.stockCodeEdit, 2);
		}
	}
}
