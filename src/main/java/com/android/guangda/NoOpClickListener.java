/*
 * Dialog button listener whose click does nothing, so the dialog's own button handling simply
 * dismisses the dialog.
 */
package com.android.guangda;

import android.content.DialogInterface;

/**
 * 不做任何操作的对话框按钮监听器类
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
	final WindowsManager manager;
	
	NoOpClickListener(WindowsManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}

}
