/*
 * Moves from the login form to the registration web page. It hides the keyboard, builds the
 * register URL, opens BrowserScreen with a title and that URL, and then finishes RegisterScreen.
 */
package com.android.guangda.view;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.guangda.AppState;
import com.android.guangda.R;

class OpenRegisterPageListener implements View.OnClickListener {
    final RegisterScreen screen;

    OpenRegisterPageListener(final RegisterScreen s) {
        screen = s;
    }

    @Override
    public void onClick(final View v) {

        final InputMethodManager imm = (InputMethodManager) screen.getSystemService("input_method");
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. The keyboard is hidden through both
        // fields' window tokens.
        imm.hideSoftInputFromWindow(screen.passwordField.getWindowToken(), 2);
        imm.hideSoftInputFromWindow(screen.userNameField.getWindowToken(), 2);

        final Bundle bundle = new Bundle();
        String registerUrl;
        // A nonzero AppState.fromId is appended as a /from/<id>/ segment, e.g. 25 adds /from/25/.
        // Zero keeps the bare address.
        if (AppState.fromId != 0) {
            registerUrl = String.valueOf("http://portal.example/market/register") + "/from/" + AppState.fromId + "/";
        } else {
            registerUrl = "http://portal.example/market/register";
        }
        bundle.putString("names", screen.getResources().getString(R.string.register));
        // The keys names and nexturl carry the title and the address to BrowserScreen.
        bundle.putString("nexturl", registerUrl);
        screen.openScreenWithData(BrowserScreen.class, bundle);
        screen.finish();
    }

}
