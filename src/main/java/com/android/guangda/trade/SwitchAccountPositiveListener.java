/*
 * Delegates to a new ChangeAccountPositiveListener built on the setup menu, passing the same
 * dialog and button, so switching and changing accounts share one code path.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

/**
 * 委托设置确定切换账号：同更换账号。
 */
class SwitchAccountPositiveListener implements DialogInterface.OnClickListener {
	final SetupMenu menu;

	SwitchAccountPositiveListener(SetupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new ChangeAccountPositiveListener(menu).onClick(dialog, which);
	}
}
