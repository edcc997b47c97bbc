/*
 * Key listener for the update prompt. It consumes the search and menu keys by returning true, and
 * every other key goes on to the dialog's default handling.
 */
package com.android.guangda.util;

import android.view.KeyEvent;

//某些不明白的按键不响应
class BlockKeyListener implements android.content.DialogInterface.OnKeyListener {
	BlockKeyListener(SoftUpdateManager updater) {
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
