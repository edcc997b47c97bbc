/*
 * On confirming logout, stops the login screen's pending timeout, removes entry 45 from the trade
 * configuration store and finishes the activity.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

import com.android.guangda.trade.TradeConfig;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final LoginScreen screen;

    LogoutConfirmListener(LoginScreen x) {
        screen = x;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.cancelTimeout();
        // The TradeConfig is opened just for this removal and closed before finish().
        TradeConfig provider = new TradeConfig(screen);
        provider.removeEntry(45);
        provider.close();
        screen.finish();

    }
}
