/*
 * Closes SettingChildScreen on click by finishing the activity, which returns to whatever screen
 * started it.
 */
package com.android.guangda.view.main;

import android.view.View;

class SettingChildCloseListener implements android.view.View.OnClickListener {
    final SettingChildScreen screen;

    SettingChildCloseListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onClick(View view) {
        screen.finish();
    }
}
