/*
 * Persists the auto-show switch into AppState.infoAutoShow: a true state stores 1 and false stores
 * 0, then the value is written under INFO_AUTO_SHOW.
 */
package com.android.guangda.view.main;

import com.android.guangda.AppState;

class AutoShowToggleListener implements com.android.guangda.widget.SwitchStateListener {
    final SettingChildScreen screen;

    AutoShowToggleListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onStateChanged(boolean flag) {
        if (flag) {
            AppState.infoAutoShow = 1;
        } else {
            AppState.infoAutoShow = 0;
        }
        // Committed right away, so the stored value follows AppState on every toggle.
        screen.rms.putInt("INFO_AUTO_SHOW", AppState.infoAutoShow);
        screen.rms.commit();
    }
}
