/*
 * Flags MineFragment for a refresh when the stock selection changes. If codes are selected, it
 * rebuilds the code array and selection map from AppState.selectedCodes; otherwise it refreshes
 * the existing table.
 */
package com.android.guangda.view.main;

import com.android.guangda.AppState;
import com.android.guangda.rms.MyStockListener;

class DataLoadListener implements MyStockListener {
    final MineFragment screen;
    
    DataLoadListener(MineFragment screen) {
        this.screen = screen;
    }
    
    @Override
    public void onMyStockChanged() {
        screen.setRefreshPending(true);
        if(AppState.selectedCodes!=null && AppState.selectedCodes.size()>0)
        {
            screen.stockCodes	= AppState.selectedCodes.toArray(new String[AppState.selectedCodes.size()]);
            screen.initSelectionMap();
        } else if(screen.table!=null){
            screen.table.refresh();
        }
    }
}
