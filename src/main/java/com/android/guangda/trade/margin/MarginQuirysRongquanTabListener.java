/*
 * Switches MarginQuirys to the short-selling tab: the columns change, the highlight moves, paging
 * goes back to row 0, and queryByTab runs again.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.R;

/**
 * 融券标签：换成融券的列并标亮该标签，从第一行重新查询。
 */
class MarginQuirysRongquanTabListener implements View.OnClickListener {
	final MarginQuirys owner;

	MarginQuirysRongquanTabListener(MarginQuirys owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.selectTabRongquan();
		owner.rongquanButton.setTextColor(owner.selectedColor);
		owner.rongquanIndicator.setBackgroundResource(R.drawable.text_bg_selected_title);
		owner.rongziButton.setTextColor(owner.normalColor);
		owner.rongziIndicator.setBackgroundColor(-1);
		owner.requestStart = 0;
		owner.lastStart = 0;
		// The old rows and scroll position are cleared before the query, so the other tab's rows
		// never appear under the new columns.
		owner.table.clearData();
		owner.table.resetScroll();
		owner.table.postInvalidate();
		owner.queryByTab();
	}
}
