/*
 * Persists the zjlyd push switch into AppState.zjlydPushFlag and ZJLYD_PUSH_FLAG with an inverted
 * mapping: false stores 1 and true stores 0.
 */
package com.android.guangda.view.main;

import com.android.guangda.AppState;

class ZjlydPushToggleListener implements com.android.guangda.widget.SwitchStateListener {
    final SettingChildScreen screen;

    ZjlydPushToggleListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onStateChanged(boolean flag) {
        if (!flag) {
            AppState.zjlydPushFlag = 1;
        } else {
            AppState.zjlydPushFlag = 0;
        }
        // Committed at once, so the stored value follows AppState after every toggle.
        screen.rms.putInt("ZJLYD_PUSH_FLAG", AppState.zjlydPushFlag);
        screen.rms.commit();
    }
}
