/*
 * Runs when the update prompt is cancelled. For serverType "0" with forcedUpdate "2" it ends the
 * process, unless DownloadConfirmListener has already set updateChoice to 1.
 */
package com.android.guangda.util;

//强制退出
class ForceExitListener implements android.content.DialogInterface.OnCancelListener {
	ForceExitListener(SoftUpdateManager updater, String serverType, String forcedUpdate) {
		super();

		this.updater = updater;
		this.serverType = serverType;
		this.forcedUpdate = forcedUpdate;

	}

	@Override
	public void onCancel(android.content.DialogInterface dialog) {
		if (serverType.equals("0") && forcedUpdate.equals("2")) {
			// 用户未点击更新时退出
			if (updater.updateChoice != 1)
				System.exit(0);

		}
	}
	
	final SoftUpdateManager updater;
	private final String serverType;
	private final String forcedUpdate;
}
