/*
 * Dialog click handler that lowers two static flags, TradeLogin.alertShowing and
 * StockChartPage.hasLoaded, for whichever button is clicked.
 */
package com.android.guangda.trade.protocol;

import android.content.DialogInterface;

import com.android.guangda.trade.TradeLogin;
import com.android.guangda.view.main.StockChartPage;

class DismissFlagsClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        TradeLogin.alertShowing = false;
        StockChartPage.hasLoaded = false;
    }
}
