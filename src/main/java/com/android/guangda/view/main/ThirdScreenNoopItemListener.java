/*
 * Item click listener for SettingThirdScreen lists whose rows ignore taps; it does nothing, so no
 * dialog opens and no state changes.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.widget.AdapterView;

class ThirdScreenNoopItemListener implements android.widget.AdapterView.OnItemClickListener {
    final SettingThirdScreen screen;

    ThirdScreenNoopItemListener(SettingThirdScreen settingthirdscreen) {
        super();
        this.screen = settingthirdscreen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
    }
}
