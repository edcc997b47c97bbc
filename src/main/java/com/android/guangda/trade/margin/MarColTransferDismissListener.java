/*
 * Resets the transfer table after the dialog button only for transferType 2, which is the type set
 * when position 0 of the type spinner is chosen.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class MarColTransferDismissListener implements DialogInterface.OnClickListener {

	final MarColTransfer marColTransfer;
	
	MarColTransferDismissListener(MarColTransfer marColTransfer) {
		this.marColTransfer = marColTransfer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (marColTransfer.transferType == 2)
			marColTransfer.resetTable();
	}
	
}
