/*
 * Cancel callback for HomeMenuFragment's update dialog; it keeps the host fragment and does
 * nothing on cancel.
 */
package com.android.guangda.view.fragment;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	final HomeMenuFragment fragment;

	DialogCancelListener(HomeMenuFragment host) {
		fragment = host;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
