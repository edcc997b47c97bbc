/*
 * Positive button of CapitalTransfer's confirm dialog; each click calls submitTransfer once, and
 * the listener adds no checks of its own.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 资金内转确认框的确定：提交转账。
 */
class CapitalTransferConfirmListener implements DialogInterface.OnClickListener {

	final CapitalTransfer capitalTransfer;

	CapitalTransferConfirmListener(CapitalTransfer capitalTransfer) {
		this.capitalTransfer = capitalTransfer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		capitalTransfer.submitTransfer();
	}
}
