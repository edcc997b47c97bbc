/*
 * Handles the dialog being cancelled by clearing the static NotificationHelper.lastAlertTitle,
 * which is the same reset ClearHistoryDialogListener does on a button click.
 */
package com.android.guangda.view;

import android.content.DialogInterface;

import com.android.guangda.util.NotificationHelper;

class ClearHistoryCancelListener implements DialogInterface.OnCancelListener {
	ClearHistoryCancelListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onCancel(final DialogInterface dialog) {
		NotificationHelper.lastAlertTitle = null;
	}
}
