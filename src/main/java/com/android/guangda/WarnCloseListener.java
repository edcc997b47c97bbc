/*
 * Button listener that closes the host WarnActivity on any click, ignoring the button index.
 */
package com.android.guangda;

import android.content.DialogInterface;

class WarnCloseListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	WarnCloseListener(WarnActivity act) {
		activity = act;
	}

	public void onClick(DialogInterface dialog, int i) {
		activity.finish();
	}
}
