/*
 * Clicking any button of the cancel-result dialog calls the owner's resetAndQuery, so the list
 * reloads from the first page.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 撤单结果确认后从第一页重新查询可撤委托。
 */
class ResultConfirmListener implements DialogInterface.OnClickListener {
	final CancelTable owner;

	ResultConfirmListener(CancelTable owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.resetAndQuery();
	}
}
