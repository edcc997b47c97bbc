/*
 * When the dialog is cancelled, empties AppState.pendingWarnings and then finishes the
 * PublicMessWarnActivity host.
 */
package com.android.guangda;

import android.content.DialogInterface;

class PublicWarnCancelListener implements DialogInterface.OnCancelListener {
	final PublicMessWarnActivity activity;

	PublicWarnCancelListener(PublicMessWarnActivity act) {
		activity = act;
	}

	public void onCancel(DialogInterface dialoginterface) {
		AppState.pendingWarnings.clear();
		activity.finish();
	}
}
