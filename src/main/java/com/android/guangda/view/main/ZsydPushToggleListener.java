/*
 * Persists the zsyd push switch into AppState.zsydPushFlag and ZSYD_PUSH_FLAG with an inverted
 * mapping: false stores 1 and true stores 0.
 */
package com.android.guangda.view.main;

import com.android.guangda.AppState;

class ZsydPushToggleListener implements com.android.guangda.widget.SwitchStateListener {
    final SettingChildScreen screen;

    ZsydPushToggleListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onStateChanged(boolean flag) {
        if (!flag) {
            AppState.zsydPushFlag = 1;
        } else {
            AppState.zsydPushFlag = 0;
        }
        // Committed at once, so the stored value follows AppState after every toggle.
        screen.rms.putInt("ZSYD_PUSH_FLAG", AppState.zsydPushFlag);
        screen.rms.commit();
    }
}
