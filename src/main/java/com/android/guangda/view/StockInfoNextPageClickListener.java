/*
 * Loads the next page of StockInfoScreen items, unless the current page is already the last.
 */
package com.android.guangda.view;

import android.view.View;

import com.android.guangda.R;

class StockInfoNextPageClickListener implements View.OnClickListener {
    final StockInfoScreen screen;

    StockInfoNextPageClickListener(StockInfoScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {

        // It is the last page when fewer than 10 items were reported, nothing is loaded, or every
        // reported item is shown; itemCount 25 with 20 shown loads more.
        if (screen.itemCount < 10 || screen.items == null || screen.itemCount <= screen.items.size()) {
            screen.showMessage(screen.getResources().getString(R.string.isLastPage));
            return;
        }
        screen.getFirstFragment();

    }
}
