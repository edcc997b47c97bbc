/*
 * Dialog click handler whose only effect is setting TradeLogin.alertShowing and
 * StockChartPage.hasLoaded to false; both of its arguments go unused.
 */
package com.android.guangda.trade.protocol;

import android.content.DialogInterface;

import com.android.guangda.trade.TradeLogin;
import com.android.guangda.view.main.StockChartPage;

class ClearLoginFlagsClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        TradeLogin.alertShowing = false;
        StockChartPage.hasLoaded = false;
    }
}
