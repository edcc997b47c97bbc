package com.android.guangda;

import android.content.DialogInterface;

/**
 * 对话框取消时重置选中序号的监听事件类
 */
class ResetStockCodeCancelListener implements DialogInterface.OnCancelListener {
	final WindowsManager manager;
	 
	 ResetStockCodeCancelListener(WindowsManager manager)
	 {
		 this.manager = manager;
	 }
	 
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling gives the same -1 stockInfoIndex as clicking a button.
		AppState.stockInfoIndex = -1;
	}

}
