/*
 * Converts the first visible flat position to a packed position, extracts its group and collapses
 * it, so tapping the pinned header closes whichever group is at the top of the list.
 */
package com.android.guangda.trade;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * 点固定在顶上的分组标题：收起第一个可见行所在的分组。
 */
class TradeMenuHeaderClickListener implements View.OnClickListener {
	final TradeMenu menu;

	TradeMenuHeaderClickListener(TradeMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		long position = menu.listView.getExpandableListPosition(menu.listView.getFirstVisiblePosition());
		menu.listView.collapseGroup(ExpandableListView.getPackedPositionGroup(position));
	}
}
