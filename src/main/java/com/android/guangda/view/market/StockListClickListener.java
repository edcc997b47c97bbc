/*
 * Click handler for a row of StockListAdapter. It replaces the shared stock list of the home
 * page's tab with every adapter item, then opens the tapped stock's detail screen.
 */
package com.android.guangda.view.market;

import android.view.View;

import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.StockListManager;
import com.android.guangda.model.StockVo;

import java.util.Vector;

class StockListClickListener implements View.OnClickListener {
	final StockListAdapter adapter;
	/**
	 * Index of the tapped row, saved as the current entry of the shared list.
	 */
	private final int position;
	private final StockVo stock;

	StockListClickListener(StockListAdapter adapter, int position, StockVo stock) {
		this.adapter = adapter;
		this.position = position;
		this.stock = stock;
	}

	@Override
	public void onClick(View v) {
		int pageVisiting = FragmentHolder.getInstance().getHomePage();
		int stockList = FragmentHolder.getInstance().tabOf(pageVisiting);
		Vector<StockVo> rs = StockListManager.getInstance().getStocks(stockList);
		// The shared list is cleared and refilled in adapter order, so list positions match row
		// positions.
		rs.clear();

		for (int k = 0; k < adapter.items.size(); k++) {
			// Like the adapter rows, each entry gets type 1.
			rs.add(new StockVo(adapter.items.get(k).getName(), adapter.items.get(k).getCode(), 1,
					adapter.items.get(k).isLoanable()));
		}
		StockListManager.getInstance().setStocks(stockList, position, rs);
		android.os.Bundle args = new android.os.Bundle();
		args.putInt("page_index", com.android.guangda.model.FragmentHolder.getInstance().getHomePage());
		args.putBoolean("has_menu", false);
		args.putBoolean("can_back", true);
		args.putParcelable("stock_vo", this.stock);
		this.adapter.outer.navigate(2002, args);
	}
}
