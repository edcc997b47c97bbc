/*
 * A handler for the negative button that does nothing; the CancelTable reference is kept but never
 * read, so declining changes nothing on that screen.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 撤单确认框的取消：不撤单，对话框自行关闭。
 */
class DismissCancelListener implements DialogInterface.OnClickListener {
	final CancelTable owner;

	DismissCancelListener(CancelTable owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
