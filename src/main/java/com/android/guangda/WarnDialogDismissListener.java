/*
 * On a button click, empties the shared pendingWarnings list and finishes the warning activity
 * without starting another screen.
 */
package com.android.guangda;

import android.content.DialogInterface;

class WarnDialogDismissListener implements DialogInterface.OnClickListener {
    final PublicMessWarnActivity activity;

    WarnDialogDismissListener(PublicMessWarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppState.pendingWarnings.clear();
        this.activity.finish();
    }
}
