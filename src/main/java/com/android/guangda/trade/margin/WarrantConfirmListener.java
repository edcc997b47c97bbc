/*
 * Calls Warrant.sendSubmitRequest on any button of the confirm dialog that WarrantButtonListener
 * leads to.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 确认行权后提交委托。
 */
class WarrantConfirmListener implements DialogInterface.OnClickListener {
	final Warrant warrant;

	WarrantConfirmListener(Warrant warrant) {
		this.warrant = warrant;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		warrant.sendSubmitRequest();
	}
}
