/*
 * Opens the password-change page through AppUtils.handleUrlScheme when clicked, with
 * RegisterScreen as the context and no WebView or referer.
 */
package com.android.guangda.view;

import android.view.View;

import com.android.guangda.util.AppUtils;

class ChangePasswordClickListener implements View.OnClickListener {
    final RegisterScreen screen;

    ChangePasswordClickListener(final RegisterScreen s) {
        screen = s;
    }

    @Override
    public void onClick(final View v) {
        AppUtils.handleUrlScheme(screen, null, "http://portal.example/market/changepwd", null);
    }
}
