/*
 * When the cancel-result dialog is dismissed without a button, for example by the back key,
 * resetAndQuery runs just as on confirm.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 撤单结果框被取消时同样从第一页重新查询可撤委托。
 */
class ResultCancelListener implements DialogInterface.OnCancelListener {
	final CancelTable owner;

	ResultCancelListener(CancelTable owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		owner.resetAndQuery();
	}
}
