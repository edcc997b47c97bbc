/*
 * Dialog click handler that clears margin settings, flags a relogin on TradeLogin and hands
 * navigation to MenuNavigator with the stored WindowsManager.
 */
package com.android.guangda.trade.protocol;

import android.content.DialogInterface;

import com.android.guangda.WindowsManager;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.margin.MarginSettings;

class LogoutClickListener implements DialogInterface.OnClickListener {
    private final WindowsManager windowsManager;

    LogoutClickListener(WindowsManager windowsManager) {
        this.windowsManager = windowsManager;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        MarginSettings.clear();
        TradeLogin.reloginRequested = true;
        // Passes 0 here, where the menu-return handler passes 1 to the same call.
        MenuNavigator.openLogin(windowsManager, 0);
    }
}
