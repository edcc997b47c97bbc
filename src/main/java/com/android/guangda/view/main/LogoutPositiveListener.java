/*
 * Carries out a confirmed logout: it sets automatic sync to mode 2 in AppState and in storage,
 * forgets the sync account, then asks the owning screen to log out.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

import com.android.guangda.AppState;
import com.android.guangda.rms.RmsAdapter;
import com.android.guangda.trade.TradeConfig;

class LogoutPositiveListener implements android.content.DialogInterface.OnClickListener {
    final LogoutClickListener logoutClick;

    LogoutPositiveListener(LogoutClickListener logoutclicklistener) {
        super();
        this.logoutClick = logoutclicklistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        AppState.synchroAuto = 2;
        // Uses the shared RmsAdapter singleton rather than the screen's rms field.
        RmsAdapter rmsadapter = RmsAdapter.getInstance();
        rmsadapter.putInt("SYNCHRO_AUTO", AppState.synchroAuto);
        rmsadapter.commit();
        AppState.syncAccount = null;
        // Runs last, after the sync mode is saved and the account is cleared.
        logoutClick.screen.logout();
    }
}
