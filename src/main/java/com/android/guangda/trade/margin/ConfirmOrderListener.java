package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class ConfirmOrderListener implements DialogInterface.OnClickListener {
	final SignProtocol signProtocol;
	private final String exchangeCode;
	private final String contractCode;

	ConfirmOrderListener(SignProtocol signDealActivity, String exchangeCode,
			String contractCode) {
		this.signProtocol = signDealActivity;
		this.exchangeCode = exchangeCode;
		this.contractCode = contractCode;
	}

	/**
	 * With no account selected, only a message is shown and nothing is submitted.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (this.signProtocol.selectedAccounts.isEmpty()) {
			this.signProtocol.showMessage("请选择帐号");
		} else {
			SignProtocol.submitOrder(this.signProtocol, this.exchangeCode,
					this.contractCode);
		}
	}
}
