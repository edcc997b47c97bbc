/*
 * Dialog click handler that clears margin settings, marks a relogin as requested, then opens the
 * TradeLogin screen through the WindowsManager supplied at construction.
 */
package com.android.guangda.trade.protocol;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.guangda.WindowsManager;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.margin.MarginSettings;

class LoginRestartClickListener implements DialogInterface.OnClickListener {
    private final WindowsManager windowsManager;

    LoginRestartClickListener(WindowsManager windowsManager) {
        this.windowsManager = windowsManager;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        MarginSettings.clear();
        TradeLogin.reloginRequested = true;

        Bundle bundle = new Bundle();
        // When restoreLoginState is set, the login screen receives login_state 2; otherwise the
        // bundle is sent empty.
        if (TradeLogin.restoreLoginState) {
            bundle.putInt("login_state", 2);
        }
        windowsManager.openScreenWithData(TradeLogin.class, bundle);
    }
}
