/*
 * On a button click, removes the manager's managed dialog with id 2, so a later showDialog(2)
 * creates that dialog again instead of reusing the saved one.
 */
package com.android.guangda;

import android.content.DialogInterface;

/**
 * 关闭对话框时的事件监听类
 */
class DismissDialogClickListener implements DialogInterface.OnClickListener{
	final WindowsManager manager;
	 
	 DismissDialogClickListener(WindowsManager manager)
	 {
		 this.manager = manager;
	 }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		manager.removeDialog(2);
	}

}
