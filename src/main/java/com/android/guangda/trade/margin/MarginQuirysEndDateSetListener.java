package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * End-date picker of MarginQuirys: stores the date (month zero-based) and shows it.
 */
class MarginQuirysEndDateSetListener implements DatePickerDialog.OnDateSetListener {
	final MarginQuirys owner;

	MarginQuirysEndDateSetListener(MarginQuirys owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		owner.endYear = year;
		owner.endMonth = monthOfYear;
		owner.endDay = dayOfMonth;
		owner.applyEndDate();
	}
}
