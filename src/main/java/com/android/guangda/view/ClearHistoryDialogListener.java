/*
 * Clears the static NotificationHelper.lastAlertTitle on any dialog button, whatever the which
 * value is; ClearHistoryCancelListener does the same when the dialog is cancelled.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

import com.android.guangda.util.NotificationHelper;

class ClearHistoryDialogListener implements DialogInterface.OnClickListener {

	ClearHistoryDialogListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		NotificationHelper.lastAlertTitle = null;
	}
}
