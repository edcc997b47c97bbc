/*
 * Copies the picked date into FundBargainTable's start fields and redraws the field.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 基金历史成交的开始日期选好后写回并显示，月份从0起保存。
 */
class StartDateSetListener implements DatePickerDialog.OnDateSetListener {
	final FundBargainTable owner;

	StartDateSetListener(FundBargainTable owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		owner.startYear = year;
		// DatePicker months run from 0 to 11, so a March pick stores 2. refreshStartDateField must
		// allow for this when it formats the date.
		owner.startMonth = monthOfYear;
		owner.startDay = dayOfMonth;
		// Called after all three fields are set, so the field never shows a partly updated date.
		owner.refreshStartDateField();
	}
}
