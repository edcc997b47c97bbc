/*
 * Positive-button handler that, when the user confirms, passes the object given at construction to
 * handleSignData on ElectronSginMenu.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class MenuConfirmYesListener implements DialogInterface.OnClickListener {
    final ElectronSginMenu menu;
    private final Object payload;

    MenuConfirmYesListener(ElectronSginMenu menu, Object payload) {
        this.menu = menu;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        menu.handleSignData(payload);
    }
}
