/*
 * Declining leaves the current trade login untouched; the dialog closes itself.
 */
package com.android.guangda.trade.protocol;

import android.content.DialogInterface;

/**
 * 不切换，保留当前的交易登录。
 */
class SwitchToMarginCancelListener implements DialogInterface.OnClickListener {

	SwitchToMarginCancelListener() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
