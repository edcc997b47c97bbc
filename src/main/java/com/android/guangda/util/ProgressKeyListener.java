/*
 * Key listener for the download dialog. It consumes the search and menu keys by returning true and
 * lets every other key pass to the dialog's default handling.
 */
package com.android.guangda.util;

import android.view.KeyEvent;

//如果下载dialog正在显示，屏蔽某些不明白的按键不响应
class ProgressKeyListener implements android.content.DialogInterface.OnKeyListener {
	ProgressKeyListener(SoftUpdateManager updater) {
		super();
		
		this.updater = updater;
	}

	@Override
	public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else
			return false;
	}
	
	final SoftUpdateManager updater;
}
