package com.android.guangda;

import android.content.DialogInterface;

/**
 * 点击后重置选中序号的事件监听器类
 */
class ResetStockCodeClickListener implements DialogInterface.OnClickListener {
	final WindowsManager manager;
	 
	 ResetStockCodeClickListener(WindowsManager manager)
	 {
		 this.manager = manager;
	 }
	 
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Sets stockInfoIndex to -1, the same value the cancel listener and StockInfoClickListener
		// write.
		AppState.stockInfoIndex = -1;
	}

}
