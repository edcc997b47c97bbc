package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 历史查询的开始日期框：点击弹出开始日期选择框（对话框 0）。
 */
class ManagerItemClickListener implements View.OnClickListener {

	final HistoryQuiry historyQuiry;

	ManagerItemClickListener(HistoryQuiry historyQuiry) {
		this.historyQuiry = historyQuiry;
	}

	@Override
	public void onClick(View v) {
		historyQuiry.showDialog(0);
	}

}
