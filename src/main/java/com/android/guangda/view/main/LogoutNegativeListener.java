/*
 * Cancel button handler for the logout confirmation dialog; it does nothing, so the account and
 * sync settings stay as they were.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

class LogoutNegativeListener implements android.content.DialogInterface.OnClickListener {
    final LogoutClickListener logoutClick;

    LogoutNegativeListener(LogoutClickListener logoutclicklistener) {
        super();
        this.logoutClick = logoutclicklistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
