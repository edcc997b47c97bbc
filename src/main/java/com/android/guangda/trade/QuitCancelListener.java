/*
 * Does nothing on click; the AlertDialog closes itself when one of its buttons is pressed.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

/**
 * 取消退出交易。
 */
class QuitCancelListener implements DialogInterface.OnClickListener {

	QuitCancelListener() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
