/*
 * Positive-button handler of the update prompt. It records the user's acceptance on the manager
 * and opens the download dialog for the given address.
 */
package com.android.guangda.util;

/**
 * 更新确认按钮
 *
 */
class DownloadConfirmListener implements android.content.DialogInterface.OnClickListener {
	DownloadConfirmListener(SoftUpdateManager updater, String downloadUrl, String title, String forcedFlag) {
		super();
		
		this.updater = updater;
		this.downloadUrl = downloadUrl;
		this.title = title;
		this.forcedFlag = forcedFlag;

	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		// 确认点击后可以取消
		updater.updateDialog.setCancelable(true);
		// 记录用户点击了确认
		updater.updateChoice = 1;
		// cancel() fires ForceExitListener, which reads updateChoice. The flag must therefore be
		// set first, or a forced update would exit.
		dialog.cancel();
		updater.showDownloadDialog(downloadUrl, title, forcedFlag);
	}

	final SoftUpdateManager updater;
	
	private final String downloadUrl;
	private final String title;
	private final String forcedFlag;

}
