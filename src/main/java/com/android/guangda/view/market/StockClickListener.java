/*
 * Opens the detail screen for the one stock bound when the card was drawn. Unlike the list
 * listener, it leaves the shared stock list unchanged.
 */
package com.android.guangda.view.market;

import android.view.View;

import com.android.guangda.model.StockVo;

class StockClickListener implements View.OnClickListener {
	final IndexAdapter adapter;
	private final StockVo stock;

	StockClickListener(IndexAdapter adapter, StockVo stock) {
		this.adapter = adapter;
		this.stock = stock;
	}

	@Override
	public void onClick(View v) {
		android.os.Bundle args = new android.os.Bundle();
		// The detail screen returns to the home page, shows no menu and allows going back.
		args.putInt("page_index", com.android.guangda.model.FragmentHolder.getInstance().getHomePage());
		args.putBoolean("has_menu", false);
		args.putBoolean("can_back", true);
		args.putParcelable("stock_vo", this.stock);
		this.adapter.outer.navigate(2002, args);
	}
}
