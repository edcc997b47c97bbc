/*
 * Checks run in order. An empty code, price or quantity shows message 0 first, so a short code
 * with an empty price reports 0, not 1. The confirmation dialog opens only after both checks pass.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 下单按钮：代码、价格、数量都要填写（提示 0），代码须满六位（提示 1），通过后弹出确认框。
 */
class MarginTransactionStockOrderClickListener implements View.OnClickListener {
	final MarginTransaction owner;

	MarginTransactionStockOrderClickListener(MarginTransaction owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.codeInput.getText().length() == 0 || owner.priceInput.getText().length() == 0
				|| owner.quantityInput.getText().length() == 0) {
			owner.showMessageRes(0);
		} else if (owner.codeInput.getText().length() != 6) {
			owner.showMessageRes(1);
		} else {
			owner.showConfirmDialog();
		}
	}
}
