/*
 * Dialog button handler with an empty body; pressing it changes nothing on marColTransfer.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class MarColTransferCancelListener implements DialogInterface.OnClickListener {

	final MarColTransfer marColTransfer;
	
	MarColTransferCancelListener(MarColTransfer marColTransfer) {
		this.marColTransfer = marColTransfer;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
}
