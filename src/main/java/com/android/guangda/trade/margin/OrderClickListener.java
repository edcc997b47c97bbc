/*
 * Click handler that checks two owner input fields in a fixed order, then shows a message through
 * the owner or opens its confirm dialog; nothing is sent here.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 现券还券的下单按钮：代码或还券数量为空提示0，代码不足6位提示1，否则弹出确认框。
 */
class OrderClickListener implements View.OnClickListener {
	final MarginTransaction owner;

	OrderClickListener(MarginTransaction owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.codeInput.getText().length() == 0 || owner.alsoInput.getText().length() == 0) {
			owner.showMessageRes(0);
		} else if (owner.codeInput.getText().length() != 6) {
			owner.showMessageRes(1);
		} else {
			owner.showConfirmDialog();
		}
	}
}
