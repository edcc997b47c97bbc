/*
 * Spinner selection listener attached to a CashAppointment screen. Both callbacks are empty, so
 * selecting an item or clearing the selection triggers no work here.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

class CashAppointmentItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final CashAppointment owner;

	CashAppointmentItemSelectedListener(CashAppointment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

}
