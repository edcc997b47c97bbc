/*
 * Handles a previous-page click on StockDetailScreen: writes pageDirection 2 into the screen
 * first, then calls its changePage.
 */
package com.android.guangda.view;

import android.view.View;

class ScreenPreviousPageListener implements View.OnClickListener {
    final StockDetailScreen screen;

    ScreenPreviousPageListener(StockDetailScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        this.screen.pageDirection = 2;
        this.screen.changePage();
    }
}
