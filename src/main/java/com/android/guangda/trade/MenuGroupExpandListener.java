/*
 * Adds each newly expanded group's position to the static TradeMenu.expandedGroups, which all
 * TradeMenu instances share.
 */
package com.android.guangda.trade;

import android.widget.ExpandableListView;

/**
 * 分组展开时记入展开集合。
 */
class MenuGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
	final TradeMenu menu;

	MenuGroupExpandListener(TradeMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onGroupExpand(int position) {
		TradeMenu.expandedGroups.add(position);
	}
}
