/*
 * Confirm button of the account dialog in CashBaoElectronSign. It reads the selectedAccounts set
 * the dialog maintained and either submits with it or reports that none are chosen.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class CashBaoSignConfirmListener implements
		DialogInterface.OnClickListener {
	final CashBaoElectronSign owner;

	CashBaoSignConfirmListener(CashBaoElectronSign owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// At least one account must be selected before signing.
		if (owner.selectedAccounts.isEmpty()) {
			owner.showError("请选择帐号");
		} else {
			owner.submitSign();
		}
	}

}
