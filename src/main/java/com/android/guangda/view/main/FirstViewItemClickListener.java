/*
 * Saves the chosen first view from a list tap into AppState and FIRST_VIEW, then redraws the list.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;

class FirstViewItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final SettingThirdScreen screen;

    FirstViewItemClickListener(SettingThirdScreen settingthirdscreen) {
        super();
        this.screen = settingthirdscreen;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // Stored as position plus one, so a stored value is never 0; for example tapping row 2
        // stores 3, and ThirdScreenListAdapter checks row 3 - 1 = 2.
        AppState.firstView = i + 1;
        screen.rmsAdapter.putInt("FIRST_VIEW", AppState.firstView);
        screen.rmsAdapter.commit();
        // Redraws the rows so the check icon moves to the new choice.
        screen.listAdapter.notifyDataSetChanged();
    }
}
