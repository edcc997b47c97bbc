/*
 * Empty click handler for the MarginQuirys cancel dialog; it keeps the owner but sends nothing and
 * changes no state.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 撤单确认框的取消：不撤单，对话框自行关闭。
 */
class CancelDismissListener implements DialogInterface.OnClickListener {
	final MarginQuirys owner;

	CancelDismissListener(MarginQuirys owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
