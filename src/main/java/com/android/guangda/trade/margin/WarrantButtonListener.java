/*
 * Checks the exercise form in a fixed order and shows only the first problem found.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 行权按钮：代码或数量为空提示0，代码不足6位提示1，价格为空提示2，否则弹出确认框。
 */
class WarrantButtonListener implements View.OnClickListener {
	final Warrant warrant;

	WarrantButtonListener(Warrant warrant) {
		this.warrant = warrant;
	}

	@Override
	public void onClick(View v) {
		// Example: code "12345" with volume filled fails no empty check but has length 5, so
		// message 1 is shown. The price is checked only after the code has passed.
		if (warrant.codeEdit.getText().length() == 0 || warrant.volumeEdit.getText().length() == 0) {
			warrant.showMessageRes(0);
		} else if (warrant.codeEdit.getText().length() != 6) {
			warrant.showMessageRes(1);
		} else if (warrant.priceEdit.getText().length() == 0) {
			warrant.showMessageRes(2);
		} else {
			warrant.showConfirmDialog();
		}
	}
}
