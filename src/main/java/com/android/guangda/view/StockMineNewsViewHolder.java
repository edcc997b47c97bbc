/*
 * Caches the time and title TextViews of one news row so that StockMineNewsAdapter can refill
 * reused rows.
 */
package com.android.guangda.view;

import android.widget.TextView;

class StockMineNewsViewHolder {
    final StockMineNewsAdapter adapter;
    TextView timeView;
    TextView titleView;

    StockMineNewsViewHolder(StockMineNewsAdapter adapter) {
        this.adapter = adapter;
    }
}
