/*
 * Click handler that closes the CashBaoElectronSign screen by calling finish on it.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class CashBaoCloseListener implements View.OnClickListener {
	final CashBaoElectronSign owner;

	CashBaoCloseListener(CashBaoElectronSign owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.finish();
	}

}
