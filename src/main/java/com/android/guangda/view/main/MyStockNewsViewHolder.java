package com.android.guangda.view.main;

import android.widget.TextView;

/**
 * Per-row view references, stored in the row's tag by MyStockNewsAdapter.getView.
 */
class MyStockNewsViewHolder {
    TextView timeView;
    TextView titleView;
    TextView contentView;
    TextView originView;
    TextView stockCodeView;
    final MyStockNewsAdapter owner;

    MyStockNewsViewHolder(MyStockNewsAdapter adapter) {
        this.owner = adapter;
    }
}
