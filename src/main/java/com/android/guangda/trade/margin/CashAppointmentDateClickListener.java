/*
 * Click handler that asks the CashAppointment screen to show its managed dialog with id 1.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class CashAppointmentDateClickListener implements View.OnClickListener {
	final CashAppointment owner;

	CashAppointmentDateClickListener(CashAppointment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showDialog(1);
	}

}
