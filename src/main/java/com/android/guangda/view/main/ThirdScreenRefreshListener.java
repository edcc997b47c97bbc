/*
 * Dialog button handler that refreshes SettingThirdScreen when pressed, so the list shows the
 * current data.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;

class ThirdScreenRefreshListener implements android.content.DialogInterface.OnClickListener {
    final SettingThirdScreen screen;

    ThirdScreenRefreshListener(SettingThirdScreen settingthirdscreen) {
        super();
        this.screen = settingthirdscreen;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        screen.refresh();
    }
}
