/*
 * When the dialog is cancelled, resets CashBaoElectronSign's retryCount to 1, the same value the
 * dismiss-button handler sets.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class CashBaoCancelListener implements DialogInterface.OnCancelListener {
	final CashBaoElectronSign owner;

	CashBaoCancelListener(CashBaoElectronSign owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.retryCount = 1;
	}

}
