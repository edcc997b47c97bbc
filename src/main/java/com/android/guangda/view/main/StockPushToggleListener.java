package com.android.guangda.view.main;

import com.android.guangda.AppState;

class StockPushToggleListener implements com.android.guangda.widget.SwitchStateListener {
    final SettingChildScreen screen;

    StockPushToggleListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onSwitchChanged(boolean flag) {
        // Inverted: off stores 1 and shows the per-type options (0 is VISIBLE). On stores 0, hides
        // them (8 is GONE), resets all four type flags to 0 and sets their switches on, matching
        // the inverted mapping those switches use.
        if (!flag) {
            screen.pushOptionsView.setVisibility(0);
            AppState.mineStockPushFlag = 1;
            screen.rmsAdapter.putInt("MINE_STOCK_PUSH_FLAG", AppState.mineStockPushFlag);
        } else {
            screen.pushOptionsView.setVisibility(8);
            AppState.mineStockPushFlag = 0;
            screen.rmsAdapter.putInt("MINE_STOCK_PUSH_FLAG", AppState.mineStockPushFlag);
            AppState.zfydPushFlag = 0;
            screen.rmsAdapter.putInt("ZFYD_PUSH_FLAG", AppState.zfydPushFlag);
            AppState.hsydPushFlag = 0;
            screen.rmsAdapter.putInt("HSYD_PUSH_FLAG", AppState.hsydPushFlag);
            AppState.zsydPushFlag = 0;
            screen.rmsAdapter.putInt("ZSYD_PUSH_FLAG", AppState.zsydPushFlag);
            AppState.zjlydPushFlag = 0;
            screen.rmsAdapter.putInt("ZJLYD_PUSH_FLAG", AppState.zjlydPushFlag);
            screen.firstPushSwitch.setSwitchState(true);
            screen.secondPushSwitch.setSwitchState(true);
            screen.thirdPushSwitch.setSwitchState(true);
            screen.fourthPushSwitch.setSwitchState(true);
        }
    }
}
