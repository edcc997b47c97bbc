package com.android.guangda.view.main;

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
        // value is saved before the current screen reapplies it.
        if (!flag) {
            AppState.screenOnFlag = 1;
        } else {
            AppState.screenOnFlag = 0;
        }
        screen.rms.putInt("SCREEN_ON_OR_OFF", AppState.screenOnFlag);
        screen.rms.commit();
        screen.applyKeepScreenOn();
    }
}
