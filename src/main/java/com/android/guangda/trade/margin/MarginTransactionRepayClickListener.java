package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 直接还款的确定：弹出还款确认框。
 */
class MarginTransactionRepayClickListener implements View.OnClickListener {
	final MarginTransaction owner;

	MarginTransactionRepayClickListener(MarginTransaction owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showConfirmDialog();
	}
}
