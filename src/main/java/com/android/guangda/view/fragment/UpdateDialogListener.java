/*
 * Positive-button handler for the update dialog: for type 2 it opens AppState.downloadUrl with
 * ACTION_VIEW through the host fragment, and for other types it does nothing.
 */
package com.android.guangda.view.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.guangda.AppState;

class UpdateDialogListener implements DialogInterface.OnClickListener {
	final HomeMenuFragment fragment;

	/**
	 * Dialog type from showUpdateDialog: 2 means an update is offered, 3 means the version is
	 * current.
	 */
	private final int type;

	UpdateDialogListener(HomeMenuFragment host, int i) {
		fragment = host;

		type = i;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (type == 2) {
			Uri uri = Uri.parse(AppState.downloadUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			fragment.startActivity(intent);
		}
	}
}
