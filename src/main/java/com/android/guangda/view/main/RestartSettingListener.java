/*
 * Restarts the settings screen: opens a new SettingChildScreen with screenType 1 and finishes the
 * current one.
 */
package com.android.guangda.view.main;

import android.content.DialogInterface;
import android.content.Intent;

class RestartSettingListener implements android.content.DialogInterface.OnClickListener {
    final SettingChildScreen screen;

    RestartSettingListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        Intent intent = new Intent(screen, SettingChildScreen.class);
        intent.putExtra("screenType", 1);
        screen.startActivity(intent);
        // Finishing after startActivity leaves only the new instance of this screen.
        screen.finish();
    }
}
