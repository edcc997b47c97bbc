package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * Stores the picked end date (month zero-based, as the picker gives it) and shows it.
 */
class EndDateSetListener implements DatePickerDialog.OnDateSetListener {
	final FundBargainTable owner;

	EndDateSetListener(FundBargainTable owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		owner.endYear = year;
		owner.endMonth = monthOfYear;
		owner.endDay = dayOfMonth;
		owner.refreshEndDateField();
	}
}
