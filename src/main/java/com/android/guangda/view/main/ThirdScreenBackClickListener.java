/*
 * Back button of SettingThirdScreen: finishes the activity and returns to the screen that started
 * it.
 */
package com.android.guangda.view.main;

import android.view.View;

class ThirdScreenBackClickListener implements android.view.View.OnClickListener {
    final SettingThirdScreen screen;

    ThirdScreenBackClickListener(SettingThirdScreen settingthirdscreen) {
        super();
        this.screen = settingthirdscreen;
    }

    @Override
    public void onClick(View view) {
        screen.finish();
    }
}
