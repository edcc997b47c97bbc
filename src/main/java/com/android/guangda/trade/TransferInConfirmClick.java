/*
 * Confirming sets entrustFlag to "1" before submitTransfer runs, and clears the input only
 * afterwards, so the fields are still filled while submitTransfer runs.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

class TransferInConfirmClick implements DialogInterface.OnClickListener {
	final TransferIn transferIn;

	TransferInConfirmClick(TransferIn transferIn) {
		this.transferIn = transferIn;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		transferIn.entrustFlag = "1";
		transferIn.submitTransfer();
		transferIn.clearInput();
	}
}
