/*
 * Dialog cancel handler that clears TradeLogin.alertShowing and StockChartPage.hasLoaded, so a
 * cancelled dialog resets the same flags as the click handlers.
 */
package com.android.guangda.trade.protocol;

import android.content.DialogInterface;

import com.android.guangda.trade.TradeLogin;
import com.android.guangda.view.main.StockChartPage;

class ResetFlagsCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        TradeLogin.alertShowing = false;
        StockChartPage.hasLoaded = false;
    }
}
