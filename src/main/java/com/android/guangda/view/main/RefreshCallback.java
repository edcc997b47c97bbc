package com.android.guangda.view.main;

import com.android.guangda.AppState;
import com.android.guangda.rms.MyStockListener;

/**
 * Marks StockMineScreen for a reload when the self-selected stocks change, and takes its code
 * list from them again.
 */
class RefreshCallback implements MyStockListener {
    final StockMineScreen screen;

    RefreshCallback(StockMineScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onMyStockChanged() {
        screen.setPendingRefresh(true);
        screen.stockCodes = AppState.selectedCodes.toArray(new String[AppState.selectedCodes.size()]);
        screen.initLoadedFlags();
    }
}
