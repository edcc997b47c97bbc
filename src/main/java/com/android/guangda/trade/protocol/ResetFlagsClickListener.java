/*
 * Dialog click handler that sets alertShowing false on TradeLogin and hasLoaded false on
 * StockChartPage, whichever button was pressed.
 */
package com.android.guangda.trade.protocol;

import android.content.DialogInterface;

import com.android.guangda.trade.TradeLogin;
import com.android.guangda.view.main.StockChartPage;

class ResetFlagsClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        TradeLogin.alertShowing = false;
        StockChartPage.hasLoaded = false;
    }
}
