/*
 * Opens the mobile login screen. The bundle tells it not to hide, sets auto to "0", and tells it
 * which page the login screen was reached from.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.trade.margin.MobileLogin;

class MobileLoginClickListener implements View.OnClickListener {
    final LoginScreen screen;

    MobileLoginClickListener(LoginScreen passonStupid) {
        screen = passonStupid;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden", false);
        bundle.putString("auto", "0");
        // fromSyncPage takes precedence over fromMineStockPage. At most one of the two flags is
        // put, and neither is put when both are false.
        if (screen.fromSyncPage) {
            bundle.putBoolean("from_sync_page", true);
        } else if (screen.fromMineStockPage) {
            bundle.putBoolean("from_mine_stock_page", true);
        }
        screen.openScreenWithData(MobileLogin.class, bundle);
    }
}
