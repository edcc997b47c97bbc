/*
 * Empty click handler for the margin menu's change-account dialog; the held MarginMenu reference
 * is not used.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

/**
 * 融资融券菜单取消更换账号。
 */
class ChangeAccountCancelListener implements DialogInterface.OnClickListener {
	final MarginMenu menu;

	ChangeAccountCancelListener(MarginMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
