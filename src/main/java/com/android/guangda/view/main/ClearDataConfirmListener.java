/*
 * On confirming clear-data, resets the third screen's data in mode 0, clears the stored trade
 * configuration for the application and logs out of trading.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.protocol.TradeCodes;

class ClearDataConfirmListener implements android.content.DialogInterface.OnClickListener {
    final SettingThirdScreen screen;

    ClearDataConfirmListener(SettingThirdScreen settingthirdscreen) {
        super();
        this.screen = settingthirdscreen;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // Mode 0 here, whereas the reset dialog's confirm uses mode 1 and then refreshes the
        // screen.
        screen.resetData(0);
        (new TradeConfig(screen.getApplication())).clear();
        TradeCodes.logout();
    }
}
