/*
 * Declining the transfer confirmation sets TransferIn.entrustFlag to "0" and submits nothing.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

class TransferInCancelClick implements DialogInterface.OnClickListener {
	final TransferIn transferIn;

	TransferInCancelClick(TransferIn transferIn) {
		this.transferIn = transferIn;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		transferIn.entrustFlag = "0";
	}
}
