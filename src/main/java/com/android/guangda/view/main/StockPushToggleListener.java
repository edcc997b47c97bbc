/*
 * Master stock push switch. False shows the sub-switch panel and stores 1. True hides the panel
 * and stores 0. It also sets the zfyd, hsyd, zsyd and zjlyd push flags to 0 in AppState and rms,
 * and turns their switches to true.
 */
package com.android.guangda.view.main;

import android.view.View;

import com.android.guangda.AppState;

class StockPushToggleListener implements com.android.guangda.widget.SwitchStateListener {
    final SettingChildScreen screen;

    StockPushToggleListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onStateChanged(boolean flag) {
        if (!flag) {
            screen.pushChildView.setVisibility(View.VISIBLE);
            AppState.mineStockPushFlag = 1;
            screen.rms.putInt("MINE_STOCK_PUSH_FLAG", AppState.mineStockPushFlag);
        } else {
            // Hiding the panel and zeroing the sub-flags together keeps no sub-push flag at 1
            // while the master flag is 0.
            screen.pushChildView.setVisibility(View.GONE);
            AppState.mineStockPushFlag = 0;
            screen.rms.putInt("MINE_STOCK_PUSH_FLAG", AppState.mineStockPushFlag);
            AppState.zfydPushFlag = 0;
            screen.rms.putInt("ZFYD_PUSH_FLAG", AppState.zfydPushFlag);
            AppState.hsydPushFlag = 0;
            screen.rms.putInt("HSYD_PUSH_FLAG", AppState.hsydPushFlag);
            AppState.zsydPushFlag = 0;
            screen.rms.putInt("ZSYD_PUSH_FLAG", AppState.zsydPushFlag);
            AppState.zjlydPushFlag = 0;
            screen.rms.putInt("ZJLYD_PUSH_FLAG", AppState.zjlydPushFlag);
            // True on each sub-switch matches the 0 that each sub-switch's own listener stores for
            // a true state.
            screen.zfydPushSwitch.setSwitchState(true);
            screen.hsydPushSwitch.setSwitchState(true);
            screen.zsydPushSwitch.setSwitchState(true);
            screen.zjlydPushSwitch.setSwitchState(true);
        }
    }
}
