/*
 * Empty cancel handler for the switch prompt; dismissal just closes it.
 */
package com.android.guangda.trade.protocol;

import android.content.DialogInterface;

/**
 * 取消切换提示框，不做别的事。
 */
class DialogCancelListener implements DialogInterface.OnCancelListener {

	DialogCancelListener() {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
