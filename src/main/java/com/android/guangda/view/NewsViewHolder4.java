package com.android.guangda.view;

import android.widget.TextView;

/**
 * Caches the time and title TextViews in a row's tag so recycled rows skip lookups.
 */
class NewsViewHolder4 {
    final NewsListAdapter5 adapter;
    TextView timeView;
    TextView titleView;

    NewsViewHolder4(NewsListAdapter5 adapter) {
        this.adapter = adapter;
    }
}
