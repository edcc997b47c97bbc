/*
 * Finishes the ToldFriendScreen on click, with no checks first.
 */
package com.android.guangda.view;

import android.view.View;

class ToldFriendCloseListener implements View.OnClickListener {
    final ToldFriendScreen screen;

    ToldFriendCloseListener(ToldFriendScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.finish();
    }
}
