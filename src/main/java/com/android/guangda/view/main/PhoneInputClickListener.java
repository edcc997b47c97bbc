/*
 * Recommends the app to a friend only when the phone input holds exactly 11 characters; any other
 * length shows the toldfriendfall message.
 */
package com.android.guangda.view.main;

import android.view.View;

import com.android.guangda.R;

class PhoneInputClickListener implements android.view.View.OnClickListener {
    final SettingThirdScreen screen;

    PhoneInputClickListener(SettingThirdScreen settingthirdscreen) {
        super();
        this.screen = settingthirdscreen;
    }

    @Override
    public void onClick(View view) {
        // Only the length is checked and the text is not trimmed, so 10 digits plus a trailing
        // space count as 11.
        if (screen.phoneInput.getText().toString().length() == 11) {
            screen.recommendToFriend();
        } else {
            screen.showMessage(screen.getString(R.string.toldfriendfall));
        }
    }
}
