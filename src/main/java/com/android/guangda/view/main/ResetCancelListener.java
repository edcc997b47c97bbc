/*
 * Cancel button handler for the reset dialog of SettingThirdScreen; it does nothing, so declining
 * keeps all data.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

class ResetCancelListener implements android.content.DialogInterface.OnClickListener {
    final SettingThirdScreen screen;

    ResetCancelListener(SettingThirdScreen settingthirdscreen) {
        super();
        this.screen = settingthirdscreen;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
