/*
 * On confirming reset, clears the stored trade configuration, logs out of trading, resets the
 * screen's data in mode 1 and refreshes it.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.protocol.TradeCodes;

class ResetConfirmListener implements android.content.DialogInterface.OnClickListener {
    final SettingThirdScreen screen;

    ResetConfirmListener(SettingThirdScreen settingthirdscreen) {
        super();
        this.screen = settingthirdscreen;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        TradeConfig tradeconfig = new TradeConfig(screen.getApplication());
        tradeconfig.clear();
        TradeCodes.logout();
        // Mode 1 here, whereas the clear-data path uses mode 0 and skips the refresh.
        screen.resetData(1);
        screen.refresh();
    }
}
