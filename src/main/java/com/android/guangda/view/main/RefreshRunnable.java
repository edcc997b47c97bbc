/*
 * Requests MineFragment's stock list, passing true, only when codes are selected but the table
 * still has no rows; otherwise it does nothing. screen.table must not be null.
 */
package com.android.guangda.view.main;

import com.android.guangda.AppState;

class RefreshRunnable implements Runnable {
    final MineFragment screen;
    
    RefreshRunnable(MineFragment screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if(AppState.selectedCodes!=null && AppState.selectedCodes.size()>0 && screen.table.getRowCount()==0)
        {
            screen.requestStockList(true);
        }
    }
}
