/*
 * Opens either the new-share subscription entry or one of the history queries, chosen by list
 * position.
 */
package com.android.guangda.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.trade.margin.HistoryQuiry;
import com.android.guangda.trade.margin.NewShareEntrust;

/**
 * 新股申购菜单：0 新股申购，1 配售权益查询（12556），2 配号查询（11148），3 中签查询（12024）。
 */
class NewShareItemClickListener implements AdapterView.OnItemClickListener {
	final NewShareMenu menu;

	NewShareItemClickListener(NewShareMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int[] queries = { 0, 12556, 11148, 12024 };
		if (position == 0) {
			menu.openScreen(NewShareEntrust.class);
		} else if (position < queries.length) {
			Bundle bundle = new Bundle();
			bundle.putInt("screenId", queries[position]);
			menu.openScreenWithData(HistoryQuiry.class, bundle);
		}
	}
}
