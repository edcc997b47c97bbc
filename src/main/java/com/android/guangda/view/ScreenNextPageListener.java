/*
 * Handles a next-page click on StockDetailScreen by writing pageDirection 3 first, then calling
 * its changePage.
 */
package com.android.guangda.view;

import android.view.View;

class ScreenNextPageListener implements View.OnClickListener {
    final StockDetailScreen screen;

    ScreenNextPageListener(StockDetailScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        this.screen.pageDirection = 3;
        this.screen.changePage();
    }
}
