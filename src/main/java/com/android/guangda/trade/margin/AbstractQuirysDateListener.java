/*
 * Copies the date picked in a DatePickerDialog into the owning AbstractQuirys screen's year, month
 * and day fields, then has that screen refresh its date display.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class AbstractQuirysDateListener implements DatePickerDialog.OnDateSetListener{
	final AbstractQuirys owner;

	AbstractQuirysDateListener(AbstractQuirys owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		owner.year = year;
		owner.month = month;
		owner.day = day;
		owner.refreshDate();
	}

}
