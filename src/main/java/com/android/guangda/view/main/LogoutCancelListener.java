/*
 * Cancel listener for the logout confirmation dialog that does nothing, so backing out keeps the
 * account and sync settings unchanged.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

class LogoutCancelListener implements android.content.DialogInterface.OnCancelListener {
    final LogoutClickListener logoutClick;

    LogoutCancelListener(LogoutClickListener logoutclicklistener) {
        super();
        this.logoutClick = logoutclicklistener;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
    }
}
