/*
 * Dialog button handler that only resets CashBaoElectronSign's retryCount to 1, matching what
 * cancelling the dialog does.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class CashBaoDialogDismissListener implements
		DialogInterface.OnClickListener {
	final CashBaoElectronSign owner;

	CashBaoDialogDismissListener(CashBaoElectronSign owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.retryCount = 1;
	}
	
}
