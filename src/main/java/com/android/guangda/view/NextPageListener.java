/*
 * Handles the next-page button: pageDirection is set to 3 before changePage runs, so changePage
 * jumps back to initialOffset.
 */
package com.android.guangda.view;

import android.view.View;

class NextPageListener implements View.OnClickListener {
    final StockDetailFragment fragment;

    NextPageListener(StockDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.pageDirection = 3;
        this.fragment.changePage();
    }
}
