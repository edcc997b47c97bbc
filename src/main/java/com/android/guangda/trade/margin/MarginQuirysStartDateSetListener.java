/*
 * Writes the picked year, month and day into the start fields of MarginQuirys, then calls
 * applyStartDate last so that it sees all three new values.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 融资融券查询的开始日期选好后写回并显示，月份从0起保存。
 */
class MarginQuirysStartDateSetListener implements DatePickerDialog.OnDateSetListener {
	final MarginQuirys owner;

	MarginQuirysStartDateSetListener(MarginQuirys owner) {
		this.owner = owner;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		owner.startYear = year;
		owner.startMonth = monthOfYear;
		owner.startDay = dayOfMonth;
		owner.applyStartDate();
	}
}
