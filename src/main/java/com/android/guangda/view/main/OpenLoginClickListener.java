/*
 * Opens LoginScreen from the sync page, passing first=false and from_sync_page=true in a bundle
 * through the screen's openScreenWithData.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.view.LoginScreen;

class OpenLoginClickListener implements android.view.View.OnClickListener {
    final SettingChildScreen screen;

    OpenLoginClickListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onClick(View view) {
        android.os.Bundle bundle = new Bundle();
        bundle.putBoolean("first", false);
        bundle.putBoolean("from_sync_page", true);
        screen.openScreenWithData(com.android.guangda.view.LoginScreen.class, bundle);
    }
}
