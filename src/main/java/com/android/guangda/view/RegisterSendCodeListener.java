/*
 * The send-code button for registration, limited by AppState.smsSendTime. Within 300000 ms, which
 * is five minutes, of the stored time it opens WarnActivity with type 18. Otherwise it hides the
 * keyboard and calls initRegisterWordScreen.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.guangda.AppState;
import com.android.guangda.WarnActivity;

class RegisterSendCodeListener implements View.OnClickListener {
    final RegisterScreen screen;
    private final EditText input;

    RegisterSendCodeListener(final RegisterScreen s, final EditText ip) {
        screen = s;
        input = ip;
    }

    @Override
    public void onClick(final View v) {
        // a code may only be requested once every five minutes
        if (System.currentTimeMillis() - AppState.smsSendTime < 300000L) {
            // Inside the window the click only shows warning type 18 and does not change
            // smsSendTime.
            WarnActivity.setCaller(screen);
            // Example: a send stored 120000 ms ago is under 300000, so the warning shows. At
            // 300000 ms or more the else branch runs. With smsSendTime at 0 the difference is the
            // full clock value, so the first click passes.
            final Bundle bundle = new Bundle();
            bundle.putInt("type", 18);
            final Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(screen, WarnActivity.class);
            screen.startActivity(intent);
        } else {
            final InputMethodManager imm = (InputMethodManager) screen.getSystemService("input_method");
            // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, applied to the input field's window.
            imm.hideSoftInputFromWindow(input.getWindowToken(), 2);
            screen.initRegisterWordScreen();
        }
    }
}
