/*
 * Handles taps in the header's sub-market popup by switching the fragment to the tapped market,
 * then resetting and re-requesting its table.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.widget.AdapterView;

class StockTableMarketClickListener implements AdapterView.OnItemClickListener {

    final StockTableFragment fragment;

    StockTableMarketClickListener(StockTableFragment frag) {
        fragment = frag;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        StockTableFragment fragment = this.fragment;
        // The index reads both parallel arrays; setting marketId before the request makes new
        // replies pass the poll-id check.
        fragment.marketId = this.fragment.marketIds[index];
        fragment.shortMarketName = this.fragment.stockNames[index];
        this.fragment.resetTable();
        this.fragment.sendQuoteRequest(true);

    }
}
