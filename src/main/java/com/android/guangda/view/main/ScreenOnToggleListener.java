package com.android.guangda.view.main;

import com.android.guangda.AppState;

class ScreenOnToggleListener implements com.android.guangda.widget.SwitchStateListener {
    final SettingChildScreen screen;

    ScreenOnToggleListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onSwitchChanged(boolean flag) {
        // The mapping is inverted: off stores 1 and on stores 0. The value is saved before the
        // current screen reapplies it.
        if (!flag) {
            AppState.screenOnOrOff = 1;
        } else {
            AppState.screenOnOrOff = 0;
        }
        screen.rmsAdapter.putInt("SCREEN_ON_OR_OFF", AppState.screenOnOrOff);
        screen.rmsAdapter.commit();
        SettingChildScreen.getCurrentScreen().updateScreenOn();
    }
}
