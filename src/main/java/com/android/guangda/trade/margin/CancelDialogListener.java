/*
 * Empty handler on TianFuFundEntrust's dialog; it holds the owner but does not use it, and sends
 * no request.
 */
package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * 确认框的取消：不提交，对话框自行关闭。
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
	final TianFuFundEntrust owner;

	CancelDialogListener(TianFuFundEntrust owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
