/*
 * Continues only when the phone input holds exactly 11 characters; any other length returns
 * quietly without a message.
 */
package com.android.guangda.view;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final ToldFriendScreen screen;

    SubmitClickListener(ToldFriendScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        if (screen.phoneInput.getText().toString().length() != 11) {
            return;
        }
        screen.getFirstFragment();
    }
}
