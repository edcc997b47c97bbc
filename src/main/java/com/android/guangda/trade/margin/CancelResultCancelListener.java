/*
 * Runs MarginQuirys.resetAndQuery when the result dialog is cancelled, so a back press still
 * refreshes the list of orders.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 撤单结果框被取消（返回键）：与确定一样清空表格重新查询。
 */
class CancelResultCancelListener implements DialogInterface.OnCancelListener {
	final MarginQuirys owner;

	CancelResultCancelListener(MarginQuirys owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.resetAndQuery();
	}
}
