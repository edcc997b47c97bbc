/*
 * Empty cancel handler for the switch-account dialog; the dialog closes on its own and no state
 * changes.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

/**
 * 取消切换账号。
 */
class SwitchAccountNegativeListener implements DialogInterface.OnClickListener {
	final SetupMenu menu;

	SwitchAccountNegativeListener(SetupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
