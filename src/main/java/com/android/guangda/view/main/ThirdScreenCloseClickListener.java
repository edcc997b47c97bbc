/*
 * Close button of SettingThirdScreen: finishes the activity just as the back button does.
 */
package com.android.guangda.view.main;

import android.view.View;

class ThirdScreenCloseClickListener implements android.view.View.OnClickListener {
    final SettingThirdScreen screen;

    ThirdScreenCloseClickListener(SettingThirdScreen settingthirdscreen) {
        super();
        this.screen = settingthirdscreen;
    }

    @Override
    public void onClick(View view) {
        screen.finish();
    }
}
