package com.android.guangda.view.main;

import android.view.WindowManager;

import com.android.guangda.AppState;

class ScreenOnToggleListener implements com.android.guangda.widget.SwitchStateListener {
    final SettingChildScreen screen;

    ScreenOnToggleListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onStateChanged(boolean flag) {
        // flag is true on the off side: on stores 1 (keep the screen on), off stores 0. The
        // current screen applies it at once.
        if (!flag) {
            AppState.screenOnFlag = 1;
            screen.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            AppState.screenOnFlag = 0;
            screen.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        screen.rms.putInt("SCREEN_ON_OR_OFF", AppState.screenOnFlag);
        screen.rms.commit();
    }
}
