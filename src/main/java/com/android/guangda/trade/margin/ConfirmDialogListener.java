/*
 * Positive-button handler that calls TianFuFundEntrust.submitOrder directly; it does no input
 * checks of its own.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 确认框的确定：提交委托。
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final TianFuFundEntrust owner;

	ConfirmDialogListener(TianFuFundEntrust owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.submitOrder();
	}
}
