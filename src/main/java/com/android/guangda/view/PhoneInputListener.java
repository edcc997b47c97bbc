/*
 * Reads the phone field on click. An entry of exactly 11 characters is stored in
 * AppState.phoneNumber, and then a register sign is requested and initSmsScreen runs.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.EditText;

import com.android.guangda.AppState;

class PhoneInputListener implements View.OnClickListener {
    final RegisterScreen screen;
    private final EditText input;

    PhoneInputListener(final RegisterScreen s, final EditText ip) {
        screen = s;
        input = ip;
    }

    @Override
    public void onClick(final View v) {
        final String phoneStr = input.getText().toString();
        // Any other length is ignored without a message, and AppState.phoneNumber keeps its old
        // value.
        if (phoneStr.length() == 11) {
            AppState.phoneNumber = phoneStr;
            screen.requestRegisterSign();
            screen.initSmsScreen();
        }
    }
}
