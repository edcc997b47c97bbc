package com.android.guangda.view.main;

import android.widget.TextView;

/**
 * Per-row view references, stored in the row's tag by NewsListAdapter3.getView.
 */
class NewsViewHolder3 {
    TextView timeView;
    TextView titleView;
    TextView contentView;
    TextView originView;
    TextView stockCodeView;
    final NewsListAdapter3 owner;

    NewsViewHolder3(NewsListAdapter3 newsListAdapter3) {
        this.owner = newsListAdapter3;
    }
}
