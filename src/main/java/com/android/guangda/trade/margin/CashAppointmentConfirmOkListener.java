/*
 * Positive-button handler for the cash appointment confirm dialog. It reaches the CashAppointment
 * screen through the confirm listener's owner and submits the appointment.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class CashAppointmentConfirmOkListener implements
		DialogInterface.OnClickListener {
	final CashAppointmentConfirmListener owner;

	CashAppointmentConfirmOkListener(CashAppointmentConfirmListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.submitAppointment();
	}

}
