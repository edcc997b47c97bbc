/*
 * Positive button of the result dialog; it only calls the owner's resetAndQuery and ignores which
 * dialog and button fired it.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 撤单结果框的确定：清空表格，从第一页重新查询可撤委托。
 */
class CancelResultConfirmListener implements DialogInterface.OnClickListener {
	final MarginQuirys owner;

	CancelResultConfirmListener(MarginQuirys owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.resetAndQuery();
	}
}
