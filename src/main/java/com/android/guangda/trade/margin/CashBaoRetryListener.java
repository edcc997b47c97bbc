/*
 * Retry button handler. It adds one to retryCount before asking CashBaoElectronSign to sign again,
 * so the count includes this attempt.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class CashBaoRetryListener implements DialogInterface.OnClickListener {
	final CashBaoElectronSign owner;

	CashBaoRetryListener(CashBaoElectronSign owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.retryCount++;
		owner.retrySign();
	}
}
