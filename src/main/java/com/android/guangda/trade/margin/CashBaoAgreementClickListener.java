/*
 * Click handler that shows an error unless CashBaoElectronSign reports the terms as accepted.
 * Otherwise it opens the signing dialog.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class CashBaoAgreementClickListener implements View.OnClickListener {
	final CashBaoElectronSign owner;

	CashBaoAgreementClickListener(CashBaoElectronSign owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (!owner.isAgreed()) {
			owner.showError("\t\t请仔细阅读并接受相关条款");
		} else {
			owner.openSignDialog();
		}
	}

}
