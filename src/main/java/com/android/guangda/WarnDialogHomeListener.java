/*
 * Button handler that leaves the warning activity for a home screen, clearing the shared warning
 * list on the way.
 */
package com.android.guangda;

import android.content.DialogInterface;
import android.content.Intent;

import com.android.guangda.view.screen.NewInitScreen;
import com.android.guangda.view.screen.NewMainScreen;

class WarnDialogHomeListener implements DialogInterface.OnClickListener {
    final PublicMessWarnActivity activity;

    WarnDialogHomeListener(PublicMessWarnActivity  activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent();
        // A userLevel above 0 opens NewMainScreen; 0 or below opens NewInitScreen.
        if (AppState.userLevel > 0) {
            intent.setClass(this.activity, NewMainScreen.class);
        } else {
            intent.setClass(this.activity, NewInitScreen.class);
        }
        this.activity.startActivity(intent);
        AppState.pendingWarnings.clear();
        this.activity.finish();
    }
}
