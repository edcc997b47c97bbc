/*
 * Clears the login screen's session when the retry dialog is cancelled, with the same effect as
 * LoginRetryDialogOkListener.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

class LoginRetryDialogCancelListener implements DialogInterface.OnCancelListener {
    final LoginScreen screen;

    LoginRetryDialogCancelListener(LoginScreen x) {
        screen = x;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        screen.clearSession();
    }
}
