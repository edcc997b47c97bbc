/*
 * Forwards a click on the start-date field to showDialog(0) on the shared HistoryQuiry, which
 * decides what dialog id 0 shows.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 历史查询的开始日期框：点击弹出开始日期选择框（对话框 0）。
 */
class HistoryQuiryStartDateClickListener implements View.OnClickListener {

	final HistoryQuiry historyQuiry;

	HistoryQuiryStartDateClickListener(HistoryQuiry historyQuiry) {
		this.historyQuiry = historyQuiry;
	}

	@Override
	public void onClick(View v) {
		historyQuiry.showDialog(0);
	}

}
