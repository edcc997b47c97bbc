/*
 * Dialog button handler that shuts the app down in a fixed order: close every screen, finish this
 * one, close the shared thread manager's handlers, stop it, reset it, release the screen, and then
 * kill the process.
 */
package com.android.guangda.view;

import android.content.DialogInterface;
import android.os.Process;

import com.android.guangda.BaseThreadManager;
import com.android.guangda.util.AppUtils;

class ExitConfirmClickListener implements DialogInterface.OnClickListener {
	final InitScreen screen;

	ExitConfirmClickListener(InitScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppUtils
				.closeAllScreens();
		screen.finish();
		BaseThreadManager
				.getInstance().getHolder().closeHandlers();
		BaseThreadManager
				.getInstance().stop();
		BaseThreadManager.resetInstance();
		screen.release();
		// The process is killed last, so the cleanup above runs before it.
		Process.killProcess(Process.myPid());
	}
}
