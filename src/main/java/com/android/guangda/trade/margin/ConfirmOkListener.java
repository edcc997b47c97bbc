/*
 * Positive-button handler that calls FundCancelTable.requestCancel directly; confirming does
 * nothing else.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 基金撤单确认框的确定：提交撤单。
 */
class ConfirmOkListener implements DialogInterface.OnClickListener {
	final FundCancelTable owner;

	ConfirmOkListener(FundCancelTable owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.requestCancel();
	}
}
