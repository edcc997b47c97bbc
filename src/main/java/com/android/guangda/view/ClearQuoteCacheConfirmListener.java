/*
 * A dialog click handler whose onClick is empty, so confirming through it changes no state.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ClearQuoteCacheConfirmListener implements OnClickListener {
	final SettingScreen screen;

	ClearQuoteCacheConfirmListener(SettingScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
