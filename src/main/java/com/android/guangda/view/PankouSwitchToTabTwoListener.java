/*
 * Sets PankouInformationScreen.sortMode to 2 on click and then calls the screen's canRefresh.
 */
package com.android.guangda.view;

import android.view.View;

class PankouSwitchToTabTwoListener implements View.OnClickListener {
    final PankouInformationScreen screen;

    PankouSwitchToTabTwoListener(final PankouInformationScreen s) {
        screen = s;
    }

    @Override
    public void onClick(final View v) {
        screen.sortMode = 2;
        screen.canRefresh();
    }
}
