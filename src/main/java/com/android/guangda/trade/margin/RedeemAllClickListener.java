package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 货币基金的“清空”按钮：清空代码、名称、可用与数量。
 */
class RedeemAllClickListener implements View.OnClickListener {
	final MoneyFund owner;

	RedeemAllClickListener(MoneyFund owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.clearInputs();
	}
}
