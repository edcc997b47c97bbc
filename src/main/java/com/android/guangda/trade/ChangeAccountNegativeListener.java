/*
 * A stateless dialog button handler that does nothing, so cancelling changes nothing; it holds no
 * screen reference.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

/**
 * 取消更换账号。
 */
class ChangeAccountNegativeListener implements DialogInterface.OnClickListener {

	ChangeAccountNegativeListener() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
