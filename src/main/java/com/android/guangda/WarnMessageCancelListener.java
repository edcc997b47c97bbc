/*
 * Finishes the WarnActivity when its dialog is cancelled, so no empty warning screen is left
 * behind.
 */
package com.android.guangda;

import android.content.DialogInterface;

/**
 * 取消警告对话框时结束当前activity的监听器类
 */
class WarnMessageCancelListener implements DialogInterface.OnCancelListener {
	final WarnActivity activity;
	
	WarnMessageCancelListener(WarnActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}

}
