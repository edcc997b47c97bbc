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
        // The mapping is inverted: off stores 1 and on stores 0 (flag is true on the off side).
        // The value is saved before the current screen reapplies it.
        if (flag) {
            AppState.screenOnFlag = 1;
        } else {
            AppState.screenOnFlag = 0;
        }
        screen.rms.putInt("SCREEN_ON_OR_OFF", AppState.screenOnFlag);
        screen.rms.commit();
        screen.applyKeepScreenOn();
    }
}
