/*
 * Persists the zfyd push switch into AppState.zfydPushFlag and ZFYD_PUSH_FLAG with an inverted
 * mapping: false stores 1 and true stores 0.
 */
package com.android.guangda.view.main;

import com.android.guangda.AppState;

class ZfydPushToggleListener implements com.android.guangda.widget.SwitchStateListener {
    final SettingChildScreen screen;

    ZfydPushToggleListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onStateChanged(boolean flag) {
        if (!flag) {
            AppState.zfydPushFlag = 1;
        } else {
            AppState.zfydPushFlag = 0;
        }
        // Committed at once, matching the value StockPushToggleListener writes when the master
        // switch turns true.
        screen.rms.putInt("ZFYD_PUSH_FLAG", AppState.zfydPushFlag);
        screen.rms.commit();
    }
}
