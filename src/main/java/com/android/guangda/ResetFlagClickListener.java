/*
 * Clears the shared AppState.resetFlag when a dialog button is clicked; the matching cancel
 * listener does the same on cancel.
 */
package com.android.guangda;

import android.content.DialogInterface;

/**
 * 重置标志时被点击的监听器类
 */
class ResetFlagClickListener implements DialogInterface.OnClickListener {
	final WindowsManager manager;
	
	ResetFlagClickListener(WindowsManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppState.resetFlag = false;
	}

}
