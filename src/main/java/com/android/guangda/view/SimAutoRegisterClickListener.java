/*
 * Starts automatic registration. When the screen can read SIM information it opens the quick login
 * screen; otherwise it shows a prompt asking for a SIM card.
 */
package com.android.guangda.view;

import android.app.AlertDialog;
import android.view.View;

class SimAutoRegisterClickListener implements View.OnClickListener {
    final LoginScreen screen;

    SimAutoRegisterClickListener(LoginScreen x) {
        screen = x;
    }

    @Override
    public void onClick(View v) {
        if (screen.readSimInfo()) {
            screen.openScreen(QuickLoginScreen.class);
        } else {
            // The prompt is kept in screen.progressDialog and is built only while that field is
            // null, so repeated taps don't stack prompts. Both dialog listeners reset the field.
            if (screen.progressDialog == null) {
                screen.progressDialog = new AlertDialog.Builder(screen).setTitle("提示")
                        .setMessage("请插入SIM卡，否则无法完成自动注册。")
                        .setPositiveButton("确定", new SimDialogOkListener(this))
                        .setOnCancelListener(new SimDialogCancelListener(this))
                        .show();
            }
        }
    }

}
