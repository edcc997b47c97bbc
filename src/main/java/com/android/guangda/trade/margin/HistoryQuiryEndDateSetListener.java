/*
 * Copies the picked date into HistoryQuiry's end date fields before asking it to redraw the text.
 */
package com.android.guangda.trade.margin;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 历史查询的结束日期选好后写回并显示。月份按选择框给出的从0起保存。
 */
class HistoryQuiryEndDateSetListener implements DatePickerDialog.OnDateSetListener {
	final HistoryQuiry historyQuiry;

	HistoryQuiryEndDateSetListener(HistoryQuiry historyQuiry) {
		this.historyQuiry = historyQuiry;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		historyQuiry.endYear = year;
		// Kept zero-based as the picker delivers it, so March arrives and is stored as 2.
		historyQuiry.endMonth = monthOfYear;
		historyQuiry.endDay = dayOfMonth;
		historyQuiry.updateEndDateText();
	}
}
