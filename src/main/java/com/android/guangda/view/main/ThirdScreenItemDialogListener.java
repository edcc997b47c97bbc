/*
 * Opens the SettingThirdScreen dialog whose id equals the tapped position; for example, tapping
 * row 3 calls showDialog(3).
 */
package com.android.guangda.view.main;

import android.view.View;
import android.widget.AdapterView;

class ThirdScreenItemDialogListener implements android.widget.AdapterView.OnItemClickListener {
    final SettingThirdScreen screen;

    ThirdScreenItemDialogListener(SettingThirdScreen settingthirdscreen) {
        super();
        this.screen = settingthirdscreen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        screen.showDialog(i);
    }
}
