/*
 * Forwards a click on the start-date field to showDialog(0) on the shared MarginQuirys, which
 * decides what dialog id 0 shows.
 */
package com.android.guangda.trade.margin;

import android.view.View;

/**
 * 融资融券查询的开始日期框：点击弹出开始日期选择框（对话框 0）。
 */
class MarginQuirysStartDateClickListener implements View.OnClickListener {
	final MarginQuirys owner;

	MarginQuirysStartDateClickListener(MarginQuirys owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showDialog(0);
	}
}
