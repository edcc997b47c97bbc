/*
 * Cancel handler for the order confirmation dialog; it does nothing, so no order goes out and the
 * entered fields stay as they are.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 委托确认框的取消：不下单，对话框自行关闭。
 */
class MarginTransactionCancelListener implements DialogInterface.OnClickListener {
	final MarginTransaction owner;

	MarginTransactionCancelListener(MarginTransaction owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
