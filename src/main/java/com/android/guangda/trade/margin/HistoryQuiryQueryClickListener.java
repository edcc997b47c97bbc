/*
 * Checks the two date fields before a history query and passes an error code to showDateError: 0
 * if either field is empty, 1 if either length is not 8, 2 if start is after end. Only valid input
 * calls refreshIfNeeded and then shows toast 0.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 历史查询的查询按钮：日期有空项提示0，不足8位提示1，开始晚于结束提示2，否则从第一行重新查询。
 */
class HistoryQuiryQueryClickListener implements View.OnClickListener {
	final HistoryQuiry historyQuiry;

	HistoryQuiryQueryClickListener(HistoryQuiry historyQuiry) {
		this.historyQuiry = historyQuiry;
	}

	@Override
	public void onClick(View v) {
		String start = historyQuiry.startDateEdit.getText().toString();
		String end = historyQuiry.endDateEdit.getText().toString();
		if (start.length() == 0 || end.length() == 0) {
			historyQuiry.showDateError(0);
		} else if (start.length() != 8 || end.length() != 8) {
			historyQuiry.showDateError(1);
		} else if (start.compareTo(end) > 0) {
			historyQuiry.showDateError(2);
		} else {
			historyQuiry.refreshIfNeeded();
			historyQuiry.showQueryToast(0);
		}
	}
}
