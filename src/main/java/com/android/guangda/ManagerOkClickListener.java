/*
 * Dialog button listener that exits the whole app through the manager's exitApp, whichever button
 * it is attached to.
 */
package com.android.guangda;

import android.content.DialogInterface;

/**
 * 点击后退出应用的对话框按钮监听器类
 */
class ManagerOkClickListener implements DialogInterface.OnClickListener {
	final WindowsManager manager;
	
	ManagerOkClickListener(WindowsManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		 manager.exitApp();
	}

}
