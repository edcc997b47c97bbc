package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * Confirm button: opens the account at the company captured when the dialog was built.
 */
class FundCompanyConfirmListener implements DialogInterface.OnClickListener {
	final FundCompanyTable owner;
	private final String company;

	FundCompanyConfirmListener(FundCompanyTable owner, String company) {
		this.owner = owner;
		this.company = company;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.openAccount(company);
	}
}
