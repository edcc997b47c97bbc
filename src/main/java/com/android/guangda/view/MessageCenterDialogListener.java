/*
 * On any dialog button, clears the last alert title and opens MessageCenterScreen with isHistory
 * set to true.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.guangda.util.NotificationHelper;

class MessageCenterDialogListener implements DialogInterface.OnClickListener {

	MessageCenterDialogListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// The title is cleared before the screen opens, which is the same reset the clear-history
		// listeners make.
		NotificationHelper.lastAlertTitle = null;
		final Bundle bundle = new Bundle();
		bundle.putBoolean("isHistory", true);
		this.owner.windowsManager.openScreenWithData(MessageCenterScreen.class, bundle);
	}

}
