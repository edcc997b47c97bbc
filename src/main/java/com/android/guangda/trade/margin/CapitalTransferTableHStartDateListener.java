/*
 * Stores the date chosen in a DatePickerDialog as CapitalTransferTableH's start year, month and
 * day, then has the screen rewrite its start-date field. The month arrives zero-based from
 * DatePicker.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class CapitalTransferTableHStartDateListener implements DatePickerDialog.OnDateSetListener {
	final CapitalTransferTableH owner;

	CapitalTransferTableHStartDateListener(CapitalTransferTableH owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		this.owner.startYear = year;
		this.owner.startMonth = month;
		this.owner.startDay = day;
		this.owner.fillStartDateField();
	}

}
