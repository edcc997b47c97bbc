/*
 * Empty handler for the cancel button; the dialog dismisses itself, and nothing here finishes or
 * changes the setup menu.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

/**
 * 取消退出。
 */
class QuitNegativeListener implements DialogInterface.OnClickListener {
	final SetupMenu menu;

	QuitNegativeListener(SetupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
