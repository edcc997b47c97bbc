/*
 * Tapping the end date field calls HistoryQuiry.showDialog with id 1; the tapped view is not used.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 历史查询的结束日期框：点击弹出结束日期选择框（对话框 1）。
 */
class HistoryQuiryEndDateClickListener implements View.OnClickListener {
	final HistoryQuiry historyQuiry;

	HistoryQuiryEndDateClickListener(HistoryQuiry historyQuiry) {
		this.historyQuiry = historyQuiry;
	}

	@Override
	public void onClick(View v) {
		historyQuiry.showDialog(1);
	}
}
