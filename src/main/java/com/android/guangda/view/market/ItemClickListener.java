/*
 * Routes a tap on an HsIndexAdapter row to one of two screens through the adapter's owning
 * MarketHsFragment, depending on whether the row carries a module id other than -1.
 */
package com.android.guangda.view.market;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.model.FragmentHolder;
import com.android.guangda.model.StockVo;

class ItemClickListener implements View.OnClickListener {
	final HsIndexAdapter adapter;

	private final int moduleId;
	private final StockVo stock;

	ItemClickListener(HsIndexAdapter adapter, int moduleId, StockVo stock) {
		this.adapter = adapter;
		this.moduleId = moduleId;
		this.stock = stock;
	}

	@Override
	public void onClick(View v) {
		// Any id other than -1 opens the board detail through openStockDetail; -1 opens page 2002
		// with the stock itself in the bundle.
		if (moduleId != -1)
			adapter.fragment.openStockDetail(stock, moduleId);
		else {
			// 指数列表按钮的业务逻辑
			Bundle b = new Bundle();
			b.putInt("page_index",
					FragmentHolder.getInstance().getHomePage());
			b.putBoolean("has_menu", false);
			b.putBoolean("can_back", true);
			b.putParcelable("stock_vo", stock);
			adapter.fragment.navigate(2002, b);
		}
	}
}
