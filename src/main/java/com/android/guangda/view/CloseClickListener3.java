package com.android.guangda.view;

import android.view.View;

/**
 * Closes the screen when its close control is clicked.
 */
class CloseClickListener3 implements View.OnClickListener {
    final ToldFriendScreen screen;

    CloseClickListener3(ToldFriendScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.finish();
    }
}
