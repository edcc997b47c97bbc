/*
 * Asks for confirmation before logging out of the sync account. A dialog with a fixed message
 * offers confirm, handled by LogoutPositiveListener, and cancel, handled by
 * LogoutNegativeListener. Back-cancel goes to LogoutCancelListener. Each handler gets this
 * listener so it can reach the owning screen.
 */
package com.android.guangda.view.main;

import android.app.AlertDialog;
import android.view.View;

import com.android.guangda.R;

class LogoutClickListener implements android.view.View.OnClickListener {
    final SettingChildScreen screen;

    LogoutClickListener(SettingChildScreen settingchildscreen) {
        super();
        this.screen = settingchildscreen;
    }

    @Override
    public void onClick(View view) {
        (new android.app.AlertDialog.Builder(screen))
                .setMessage(
                        "\u662F\u5426\u6CE8\u9500\u5E10\u53F7\uFF0C\u53D6\u6D88\u81EA\u9009\u80A1\u4E91\u540C\u6B65\u529F\u80FD")
                .setPositiveButton(screen.getString(R.string.confirm),
                        new LogoutPositiveListener(this))
                .setNegativeButton(screen.getString(R.string.cancel),
                        new LogoutNegativeListener(this))
                .setOnCancelListener(new LogoutCancelListener(this)).show();
    }
}
