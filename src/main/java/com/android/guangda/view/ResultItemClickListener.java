package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a search result opens that stock's chart, with the whole result list to step through.
 */
class ResultItemClickListener implements AdapterView.OnItemClickListener {
	final SearchStockScreen screen;

	ResultItemClickListener(SearchStockScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		screen.openStockDetail(position);
	}
}
