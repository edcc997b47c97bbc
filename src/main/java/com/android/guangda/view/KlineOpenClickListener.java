/*
 * Handles taps on the main screen's minute chart view. It opens the K-line screen for the stock
 * that view currently shows, after publishing that stock in AppState as a one-item list.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.AppState;
import com.android.guangda.R;

class KlineOpenClickListener implements View.OnClickListener {

    final MainScreen screen;

    KlineOpenClickListener(MainScreen m) {
        screen = m;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myMinuteView:
                // Both code and name must be known; until the minute view has them, a tap does
                // nothing.
                if (screen.minuteView.getStockCode() != null && screen.minuteView.getStockName() != null) {
                    // A one-element stockCodes with index 0 gives the opened screen only this
                    // stock.
                    AppState.stockIndex = 0;
                    AppState.stockCodes = new String[1];
                    AppState.stockCodes[0] = screen.minuteView.getStockCode();
                    Bundle bundle = new Bundle();
                    bundle.putString("code", screen.minuteView.getStockCode());
                    bundle.putString("name", screen.minuteView.getStockName());
                    screen.openScreenWithData(KlineScreen.class, bundle);
                }
                break;
            default:
                break;
        }
    }

}
