/*
 * Dialog button listener that dismisses its dialog, whichever button index it receives.
 */
package com.android.guangda.util;

import android.content.DialogInterface;

/**
 * 取消：只关闭对话框
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
