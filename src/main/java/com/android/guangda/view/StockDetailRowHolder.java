/*
 * Caches the three TextViews of one StockDetailRowAdapter row so recycled rows skip findViewById.
 */
package com.android.guangda.view;

import android.widget.TextView;

class StockDetailRowHolder {
    final StockDetailRowAdapter adapter;
    TextView changeView;
    TextView priceView;
    TextView nameView;

    StockDetailRowHolder(StockDetailRowAdapter adapter) {
        this.adapter = adapter;
    }
}
