/*
 * Dialog button handler that calls the owner's submitOrder; it ignores both the dialog and the
 * button index.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 确认后提交信用委托。
 */
class OrderConfirmListener implements DialogInterface.OnClickListener {
	final MarginTransaction owner;

	OrderConfirmListener(MarginTransaction owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.submitOrder();
	}
}
