/*
 * Navigates from a topic row to target 2002, packing the bound stock code and name with page index
 * 420, no menu and back enabled, and routing through the screen that owns the adapter.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;

class TopicClickListener implements View.OnClickListener {
	final TopicAdapter owner;
	private final String stockCode;
	private final String stockName;
	
	TopicClickListener(TopicAdapter owner, String symbol, String stockName) {
		this.owner = owner;
		this.stockCode = symbol;
		this.stockName = stockName;
	}
	@Override
	public void onClick(View v) {
		Bundle args = new Bundle();
		args.putString("code", this.stockCode);
		args.putString("name", this.stockName);
		args.putInt("page_index", 420);
		args.putBoolean("has_menu", false);
		args.putBoolean("can_back", true);
		owner.owner.navigate(2002, args);
	}
}
