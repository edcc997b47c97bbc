/*
 * Caches the three TextViews of one DetailRowAdapter row so recycled rows skip findViewById.
 */
package com.android.guangda.view;

import android.widget.TextView;

class DetailRowHolder {
    final DetailRowAdapter adapter;
    TextView changeView;
    TextView priceView;
    TextView nameView;

    DetailRowHolder(DetailRowAdapter adapter) {
        this.adapter = adapter;
    }
}
