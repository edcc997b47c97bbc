/*
 * Button handler that pages a warning dialog backward through AppState.pendingWarnings, one entry
 * per click. It keeps the dialog open until the index drops below 0, then leaves the warning
 * activity and empties the list.
 */
package com.android.guangda;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.android.guangda.view.screen.NewInitScreen;
import com.android.guangda.view.screen.NewMainScreen;

import java.lang.reflect.Field;

class WarnDialogNextListener implements DialogInterface.OnClickListener {
    final PublicMessWarnActivity activity;

    WarnDialogNextListener(PublicMessWarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // 通过反射改写 mShowing，使对话框在点击按钮后保持显示
            Field declaredField = dialogInterface.getClass().getSuperclass().getDeclaredField("mShowing");
            // Example: starting from index 2, clicks show entry 1, then entry 0 with the button
            // relabeled, and a third click drops index to -1 and ends the sequence.
            activity.index--;
            if (activity.index < 0) {
                // When BaseThreadManager reports no warning service, this activity and other
                // screens are finished. Otherwise a home screen chosen by userLevel is started
                // first.
                if (!BaseThreadManager.getInstance().hasWarningService()) {
                    activity.finish();
                    WindowsManager.getInstance().finishOtherScreens(1000);
                } else {
                    Intent intent = new Intent();
                    if (AppState.userLevel > 0) {
                        intent.setClass(activity, NewMainScreen.class);
                    } else {
                        intent.setClass(activity, NewInitScreen.class);
                    }
                    activity.startActivity(intent);
                    activity.finish();
                }
                AppState.pendingWarnings.clear();
            } else {
                if (activity.index == 0) {
                    ((AlertDialog) dialogInterface).getButton(i).setText("\u9996\u9875");
                }
                ((AlertDialog) dialogInterface).setMessage(AppState.pendingWarnings.get(activity.index));
                declaredField.setAccessible(true);
                declaredField.set(dialogInterface, Boolean.valueOf(false));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
