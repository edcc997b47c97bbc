/*
 * Persists the message switch as AppState.mineMsgFlag under MINE_MSG_FLAG using the values 1 and
 * 2: false stores 1 and true stores 2.
 */
package com.android.guangda.view.main;

import com.android.guangda.AppState;

class MessageFlagToggleListener implements com.android.guangda.widget.SwitchStateListener {
    final SettingChildScreen screen;

    MessageFlagToggleListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onStateChanged(boolean flag) {
        if (!flag) {
            AppState.mineMsgFlag = 1;
        } else if (flag) {
            AppState.mineMsgFlag = 2;
        }
        // Committed at once, so the stored value follows AppState.
        screen.rms.putInt("MINE_MSG_FLAG", AppState.mineMsgFlag);
        screen.rms.commit();
    }
}
