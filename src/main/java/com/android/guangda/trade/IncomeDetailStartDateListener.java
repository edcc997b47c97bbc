/*
 * Stores the picked start date in IncomeDetail's start fields before calling updateStartDateText,
 * so the refresh sees the new values.
 */
package com.android.guangda.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class IncomeDetailStartDateListener implements
		DatePickerDialog.OnDateSetListener {

	final IncomeDetail incomeDetail;

	IncomeDetailStartDateListener(IncomeDetail incomeDetail) {
		this.incomeDetail = incomeDetail;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		incomeDetail.startYear = year;
		// The month is zero-based as DatePicker reports it; for example, March arrives as 2.
		incomeDetail.startMonth = monthOfYear;
		incomeDetail.startDay = dayOfMonth;
		incomeDetail.updateStartDateText();
	}
}
