/*
 * Stores the date chosen in a DatePickerDialog as CapitalTransferTableH's end year, month and day,
 * then has the screen rewrite its end-date field. The month stays zero-based, as DatePicker
 * reports it.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class CapitalTransferTableHEndDateListener implements DatePickerDialog.OnDateSetListener {
	final CapitalTransferTableH owner;

	CapitalTransferTableHEndDateListener(CapitalTransferTableH owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		this.owner.endYear = year;
		this.owner.endMonth = month;
		this.owner.endDay = day;
		owner.fillEndDateField();
	}

}
