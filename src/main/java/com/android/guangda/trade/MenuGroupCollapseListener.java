/*
 * Keeps the static TradeMenu.expandedGroups in step with the list by calling remove for each group
 * as it collapses.
 */
package com.android.guangda.trade;

import android.widget.ExpandableListView;

/**
 * 分组收起时从展开集合中去掉。
 */
class MenuGroupCollapseListener implements ExpandableListView.OnGroupCollapseListener {
	final TradeMenu menu;

	MenuGroupCollapseListener(TradeMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onGroupCollapse(int position) {
		TradeMenu.expandedGroups.remove(position);
	}
}
