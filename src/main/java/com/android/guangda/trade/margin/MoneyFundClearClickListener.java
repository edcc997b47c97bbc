/*
 * Click handler that only forwards to the owning screen's clearInputs; the clicked view is never
 * inspected.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 货币基金的“清空”按钮：清空代码、名称、可用与数量。
 */
class MoneyFundClearClickListener implements View.OnClickListener {
	final MoneyFund owner;

	MoneyFundClearClickListener(MoneyFund owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.clearInputs();
	}
}
