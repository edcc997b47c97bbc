/*
 * Copies the date chosen in a DatePickerDialog into CashAppointment's year, month and day fields,
 * with the month zero-based as DatePicker gives it, then refreshes the date text.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class CashAppointmentDateListener implements DatePickerDialog.OnDateSetListener {
	final CashAppointment owner;

	CashAppointmentDateListener(CashAppointment owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		owner.year = year;
		owner.month = month;
		owner.day = day;
		owner.updateDateText();
	}

}
