/*
 * Sets PankouInformationScreen.sortMode to 3 on click and then calls the screen's canRefresh.
 */
package com.android.guangda.view;

import android.view.View;

class PankouSwitchToTabThreeListener implements View.OnClickListener {
    final PankouInformationScreen screen;

    PankouSwitchToTabThreeListener(final PankouInformationScreen s) {
        screen = s;
    }

    @Override
    public void onClick(final View v) {
        screen.sortMode = 3;
        screen.canRefresh();
    }
}
