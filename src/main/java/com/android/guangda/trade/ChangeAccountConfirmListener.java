/*
 * Delegates to a new ChangeAccountPositiveListener built on the margin menu, so confirming here
 * logs out and reopens login the same way.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

/**
 * 融资融券菜单确定更换账号：同委托设置里的更换账号。
 */
class ChangeAccountConfirmListener implements DialogInterface.OnClickListener {
	final MarginMenu menu;

	ChangeAccountConfirmListener(MarginMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new ChangeAccountPositiveListener(menu).onClick(dialog, which);
	}
}
