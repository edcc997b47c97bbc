/*
 * Does nothing on click; the dialog closes itself, and the held Warrant is not used.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 取消行权：对话框自行关闭。
 */
class WarrantCancelListener implements DialogInterface.OnClickListener {
	final Warrant warrant;

	WarrantCancelListener(Warrant warrant) {
		this.warrant = warrant;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
