/*
 * Click listener for a SettingThirdScreen dialog button that does nothing, so the button only
 * closes the dialog and changes no state.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

class ThirdDialogNoopListener implements android.content.DialogInterface.OnClickListener {
    final SettingThirdScreen screen;

    ThirdDialogNoopListener(SettingThirdScreen settingthirdscreen) {
        super();
        this.screen = settingthirdscreen;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
