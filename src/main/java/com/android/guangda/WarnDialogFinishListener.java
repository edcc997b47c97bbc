/*
 * Button handler that empties AppState.pendingWarnings and then finishes the warning activity
 * without opening another screen.
 */
package com.android.guangda;

import android.content.DialogInterface;

class WarnDialogFinishListener implements DialogInterface.OnClickListener {
    final PublicMessWarnActivity activity;

    WarnDialogFinishListener(PublicMessWarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppState.pendingWarnings.clear();
        this.activity.finish();
    }
}
