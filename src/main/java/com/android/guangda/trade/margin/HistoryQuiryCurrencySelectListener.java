/*
 * Passes each currency selection to HistoryQuiry.refreshIfNeeded without the position, and does
 * nothing when the selection is cleared.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 交割单的币种：换币种后按新币种从第一行重新查询（上一次应答到达之前不重发）。
 */
class HistoryQuiryCurrencySelectListener implements AdapterView.OnItemSelectedListener {
	final HistoryQuiry historyQuiry;

	HistoryQuiryCurrencySelectListener(HistoryQuiry historyQuiry) {
		this.historyQuiry = historyQuiry;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Android also reports the first selection after the adapter is set, so the first refresh
		// request can come from here.
		historyQuiry.refreshIfNeeded();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
