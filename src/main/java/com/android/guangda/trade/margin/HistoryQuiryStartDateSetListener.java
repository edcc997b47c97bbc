/*
 * Copies the picked year, month and day into the start fields of HistoryQuiry and then calls
 * updateStartDateText. The three fields are written first, so that call sees the new values.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 历史查询的开始日期选好后写回并显示。月份按选择框给出的从0起保存。
 */
class HistoryQuiryStartDateSetListener implements DatePickerDialog.OnDateSetListener {
	final HistoryQuiry historyQuiry;

	HistoryQuiryStartDateSetListener(HistoryQuiry historyQuiry) {
		this.historyQuiry = historyQuiry;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		historyQuiry.startYear = year;
		historyQuiry.startMonth = monthOfYear;
		historyQuiry.startDay = dayOfMonth;
		historyQuiry.updateStartDateText();
	}
}
