package com.android.guangda.view.main;

import android.content.DialogInterface;

/**
 * Cancel button handler for the clear-data dialog of SettingThirdScreen; it does nothing, so
 * declining leaves all data and the trade login untouched.
 */
class ClearDataCancelListener implements android.content.DialogInterface.OnClickListener {
    final SettingThirdScreen screen;

    ClearDataCancelListener(SettingThirdScreen settingthirdscreen) {
        super();
        this.screen = settingthirdscreen;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
