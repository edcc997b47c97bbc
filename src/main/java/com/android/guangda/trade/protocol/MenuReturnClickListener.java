/*
 * Dialog click handler that resets TradeMenu's login state, flags a relogin and opens login
 * through MenuNavigator.
 */
package com.android.guangda.trade.protocol;

import android.content.DialogInterface;

import com.android.guangda.WindowsManager;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.TradeMenu;

class MenuReturnClickListener implements DialogInterface.OnClickListener {
    private final WindowsManager windowsManager;

    MenuReturnClickListener(WindowsManager windowsManager) {
        this.windowsManager = windowsManager;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Calls TradeMenu.resetLoginState where the logout handler calls MarginSettings.clear.
        TradeMenu.resetLoginState();
        TradeLogin.reloginRequested = true;
        // Passes 1, where the logout handler passes 0.
        MenuNavigator.openLogin(windowsManager, 1);
    }
}
