/*
 * Handles a pick in the header's market popup. The picked position is stored as the current
 * market's offset, and the table is reopened with the same market and sub-region flag. The market
 * object is changed in place, and the next initTable uses its offset to choose the list entry.
 */
package com.android.guangda.view.market;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class MarketItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final BaseTableFragment tableFragment;

	MarketItemClickListener(BaseTableFragment fragment) {
		this.tableFragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.tableFragment.market.setOffset(position);
		int from = this.tableFragment.getArgs().getInt("page_index");
		Bundle args = new Bundle();
		args.putInt("page_index", from);
		args.putBoolean("has_menu", false);
		args.putBoolean("can_back", true);
		args.putParcelable("market_vo", this.tableFragment.market);
		args.putBoolean("is_region_sub", this.tableFragment.isSubRegion);
		this.tableFragment.navigate(2002, args);
	}
}
