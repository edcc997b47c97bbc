/*
 * Caches the row TextView so that StockInfoAdapter can skip findViewById when it reuses a row.
 */
package com.android.guangda.view;

import android.widget.TextView;

class StockInfoViewHolder {
    final StockInfoAdapter adapter;
    TextView textView;

    StockInfoViewHolder(StockInfoAdapter adapter) {
        this.adapter = adapter;
    }
}
