package com.android.guangda.view;

import android.widget.TextView;

/**
 * Caches the time and title TextViews in a row's tag so recycled rows skip lookups.
 */
class NewsViewHolder4 {
    final StockMineNewsAdapter adapter;
    TextView timeView;
    TextView titleView;

    NewsViewHolder4(StockMineNewsAdapter adapter) {
        this.adapter = adapter;
    }
}
