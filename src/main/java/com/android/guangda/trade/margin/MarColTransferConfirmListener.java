/*
 * Confirm button of the transfer dialog. submitTransfer runs before clearInputs, so the fields are
 * still filled while the transfer is submitted.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class MarColTransferConfirmListener implements DialogInterface.OnClickListener {

	final MarColTransfer marColTransfer;
	
	MarColTransferConfirmListener(MarColTransfer marColTransfer) {
		this.marColTransfer = marColTransfer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		marColTransfer.submitTransfer();
		marColTransfer.clearInputs();
	}
	
}
