/*
 * Opens the repayment confirmation at once; this listener checks no input before it does so.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 直接还款的确定：弹出还款确认框。
 */
class MarginTransactionCashRepayClickListener implements View.OnClickListener {
	final MarginTransaction owner;

	MarginTransactionCashRepayClickListener(MarginTransaction owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showConfirmDialog();
	}
}
