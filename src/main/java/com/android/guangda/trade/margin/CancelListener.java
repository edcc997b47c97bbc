/*
 * Dialog click handler that does nothing; the SignProtocol argument is neither stored nor used.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	CancelListener(SignProtocol signDealActivity) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
