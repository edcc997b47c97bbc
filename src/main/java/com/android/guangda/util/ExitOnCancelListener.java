/*
 * Negative-button handler of the update prompt. When the button's text equals "取消" the dialog only
 * closes; any other text ends the whole process.
 */
package com.android.guangda.util;

//退出按钮
class ExitOnCancelListener implements android.content.DialogInterface.OnClickListener {
	ExitOnCancelListener(SoftUpdateManager updater, String forcedFlag) {
		super();
		
		this.updater = updater;
		this.forcedFlag = forcedFlag;
		
	}

	@Override
	public void onClick(android.content.DialogInterface dialog, int which) {
		// if true 则不强制更新
		if (forcedFlag.equals("取消")) {
			dialog.cancel();
		}
		// 若为true，则强制更新
		else {
			System.exit(0);
		}
	}
	
	final SoftUpdateManager updater;
	private final String forcedFlag;

}
