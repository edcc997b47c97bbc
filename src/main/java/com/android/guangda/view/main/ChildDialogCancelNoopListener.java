/*
 * Cancel listener for a SettingChildScreen dialog that does nothing, so cancelling only dismisses
 * the dialog and changes no state.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

class ChildDialogCancelNoopListener implements android.content.DialogInterface.OnCancelListener {
    final SettingChildScreen screen;

    ChildDialogCancelNoopListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onCancel(DialogInterface dialoginterface) {
    }
}
