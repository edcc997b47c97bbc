/*
 * Clears the shared AppState.resetFlag when a dialog is cancelled rather than closed through a
 * button.
 */
package com.android.guangda;

import android.content.DialogInterface;

/**
 * 重置标志取消时的监听器类
 */
class ResetFlagCancelListener implements DialogInterface.OnCancelListener {
	final WindowsManager manager;
	 
	 ResetFlagCancelListener(WindowsManager manager)
	 {
		 this.manager = manager;
	 }
	 
	@Override
	public void onCancel(DialogInterface dialog) {
		 AppState.resetFlag = false;
	}

}
