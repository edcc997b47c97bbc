package com.android.guangda.view.main;

import android.widget.TextView;

/**
 * Per-row view references, stored in the row's tag by MyStockNewsAdapter.getView.
 */
class NewsViewHolder3 {
    TextView timeView;
    TextView titleView;
    TextView contentView;
    TextView originView;
    TextView stockCodeView;
    final MyStockNewsAdapter owner;

    NewsViewHolder3(MyStockNewsAdapter newsListAdapter3) {
        this.owner = newsListAdapter3;
    }
}
