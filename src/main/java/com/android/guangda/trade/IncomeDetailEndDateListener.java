/*
 * Stores the date picked in the end-date dialog into IncomeDetail's end fields, then refreshes the
 * end-date text.
 */
package com.android.guangda.trade;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class IncomeDetailEndDateListener implements
		DatePickerDialog.OnDateSetListener {

	final IncomeDetail incomeDetail;

	IncomeDetailEndDateListener(IncomeDetail incomeDetail) {
		this.incomeDetail = incomeDetail;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		incomeDetail.endYear = year;
		// monthOfYear is zero-based as DatePicker gives it, so 0 means January; it is stored
		// unchanged.
		incomeDetail.endMonth = monthOfYear;
		incomeDetail.endDay = dayOfMonth;
		incomeDetail.updateEndDateText();
	}

}
