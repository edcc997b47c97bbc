/*
 * Handles the login button of SettingChildScreen. It trims the name and password fields, saves the
 * mark-name and auto-login preferences, and checks both lengths. Valid input hides the keyboard,
 * sends a login request and closes any open trade session; invalid input only shows a toast.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeConnection;

class LoginClickListener implements android.view.View.OnClickListener {
    final SettingChildScreen screen;

    LoginClickListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onClick(View view) {
        screen.userName = screen.nickEdit.getText().toString().trim();
        screen.password = screen.passwordEdit.getText().toString().trim();
        // Both preferences are saved before validation, so they stay saved even when the input is
        // rejected.
        screen.rms.putInt("MARK_NAME", AppState.markName);
        screen.rms.commit();
        screen.rms.putInt("AUTO_LOGIN", AppState.autoLogin);
        screen.rms.commit();
        // Limits apply to the trimmed text: a 51-character name fails here even with an empty
        // password, and then both fields are cleared.
        if (screen.userName.length() <= 50 && screen.password.length() <= 20) {
            if (screen.userName.length() > 0 && screen.password.length() > 0) {
                InputMethodManager inputmethodmanager = (InputMethodManager) screen
                        .getSystemService("input_method");
                // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS; the keyboard is hidden for both
                // fields because either may hold focus.
                inputmethodmanager.hideSoftInputFromWindow(
                        screen.passwordEdit.getWindowToken(), 2);
                inputmethodmanager.hideSoftInputFromWindow(
                        screen.nickEdit.getWindowToken(), 2);
                screen.loginMode = 0;
                screen.sendLoginRequest();
                // This runs after the request is sent: an existing trade session is unmarked as
                // checked, its connection is closed and it is logged out.
                if (TradeCodes.hasSession()) {
                    TradeCodes.checked = false;
                    TradeConnection.getInstance().disconnect();
                    TradeCodes.logout();
                }
            } else {
                // Duration 0 is Toast.LENGTH_SHORT; the same duration is used for the too-long
                // message below.
                Toast.makeText(screen,
                        screen.getString(R.string.loginNullData), 0).show();
            }
        } else {
            Toast
                    .makeText(screen,
                            screen.getString(R.string.toolongpassword), 0)
                    .show();
            screen.nickEdit.setText("");
            screen.passwordEdit.setText("");
        }
    }
}
