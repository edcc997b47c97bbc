/*
 * Clears the login screen's session when a retry dialog button is pressed; which button was
 * pressed is not checked.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

class LoginRetryDialogOkListener implements DialogInterface.OnClickListener {
    final LoginScreen screen;

    LoginRetryDialogOkListener(LoginScreen x) {
        screen = x;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.clearSession();
    }
}
