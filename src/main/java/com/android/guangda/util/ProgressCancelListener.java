/*
 * Cancel button of the download dialog. A flag of "0" ends the process. Otherwise the dialog
 * closes, which also ends the download loop, because that loop checks whether the dialog is
 * showing.
 */
package com.android.guangda.util;

//点击取消升级
class ProgressCancelListener implements android.content.DialogInterface.OnClickListener {
	ProgressCancelListener(SoftUpdateManager updater, String forcedFlag) {
		super();
		this.updater = updater;
		this.forcedFlag = forcedFlag;
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		// 强制更新时，直接退出
		if (forcedFlag.equals("0")) {
			System.exit(0);
		}
		// 非强制更新，取消继续下载
		else {
			dialog.dismiss();
			updater.downloadStopped = true;
		}

	}
	
	final SoftUpdateManager updater;
	private final String forcedFlag;
}
