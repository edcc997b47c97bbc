/*
 * Negative-button handler for an ElectronSginMenu dialog; the click does nothing, so the dialog
 * simply closes.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class MenuCancelListener implements DialogInterface.OnClickListener {
    final ElectronSginMenu menu;

    MenuCancelListener(ElectronSginMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
