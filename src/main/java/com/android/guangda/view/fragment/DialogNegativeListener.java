/*
 * Negative-button callback for HomeMenuFragment's update dialog; it keeps the host fragment and
 * does nothing on click.
 */
package com.android.guangda.view.fragment;

import android.content.DialogInterface;

class DialogNegativeListener implements DialogInterface.OnClickListener {
	final HomeMenuFragment fragment;

	DialogNegativeListener(HomeMenuFragment host) {
		fragment = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
