/*
 * Persists the hsyd push switch into AppState.hsydPushFlag and HSYD_PUSH_FLAG with an inverted
 * mapping: false stores 1 and true stores 0.
 */
package com.android.guangda.view.main;

import com.android.guangda.AppState;

class HsydPushToggleListener implements com.android.guangda.widget.SwitchStateListener {
    final SettingChildScreen screen;

    HsydPushToggleListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onStateChanged(boolean flag) {
        // Matches StockPushToggleListener, which sets this flag to 0 and this switch to true
        // together.
        if (!flag) {
            AppState.hsydPushFlag = 1;
        } else {
            AppState.hsydPushFlag = 0;
        }
        screen.rms.putInt("HSYD_PUSH_FLAG", AppState.hsydPushFlag);
        screen.rms.commit();
    }
}
