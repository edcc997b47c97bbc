/*
 * When the warning dialog is cancelled, empties AppState.pendingWarnings and finishes the
 * PublicMessWarnActivity that showed it.
 */
package com.android.guangda;

import android.content.DialogInterface;

class WarnDialogCancelListener implements DialogInterface.OnCancelListener {
    final PublicMessWarnActivity activity;

    WarnDialogCancelListener(PublicMessWarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        AppState.pendingWarnings.clear();
        this.activity.finish();
    }
}
