/*
 * Holds a grid cell's label TextView so MarketGridAdapter can reuse it through the cell view's
 * tag.
 */
package com.android.guangda.view.market;

import android.widget.TextView;

class GridItemHolder {
    TextView label;

    final MarketGridAdapter adapter;

    GridItemHolder(MarketGridAdapter marketGridAdapter) {
        this.adapter = marketGridAdapter;
    }
}
