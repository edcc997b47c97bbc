/*
 * Handles the previous-page button: pageDirection 2 makes changePage move offset forward by 20
 * records, wrapping at totalRecords.
 */
package com.android.guangda.view;

import android.view.View;

class PreviousPageListener implements View.OnClickListener {
    final StockDetailFragment fragment;

    PreviousPageListener(StockDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.pageDirection = 2;
        this.fragment.changePage();
    }
}
