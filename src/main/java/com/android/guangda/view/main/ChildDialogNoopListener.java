package com.android.guangda.view.main;

import android.content.DialogInterface;

/**
 * Click listener for a SettingChildScreen dialog button that does nothing, so the button only
 * closes the dialog and changes no state.
 */
class ChildDialogNoopListener implements android.content.DialogInterface.OnClickListener {
    final SettingChildScreen screen;

    ChildDialogNoopListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
    }
}
