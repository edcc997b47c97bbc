/*
 * Negative-button handler for the cash appointment confirm dialog. It does nothing itself, so the
 * dialog closes and no request is sent.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class CashAppointmentConfirmCancelListener implements
		DialogInterface.OnClickListener {
	final CashAppointmentConfirmListener owner;

	CashAppointmentConfirmCancelListener(CashAppointmentConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
