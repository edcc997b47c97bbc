/*
 * View holder caching a category row's title view and nested grid, so recycled rows skip
 * findViewById lookups.
 */
package com.android.guangda.view.main;

import android.widget.GridView;
import android.widget.TextView;

class MoreFunCategoryViewHolder {
    TextView titleView;
    GridView gridView;
    final MoreFunCategoryAdapter adapter;

    MoreFunCategoryViewHolder(MoreFunCategoryAdapter adapter) {
        this.adapter = adapter;
    }
}
