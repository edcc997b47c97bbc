package com.android.guangda;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.guangda.view.StockInfoScreen;

/**
 * 点击后打开个股信息页面的监听器类
 */
class StockInfoClickListener implements DialogInterface.OnClickListener {
	final WindowsManager manager;
	 
	 StockInfoClickListener(WindowsManager manager)
	 {
		 this.manager = manager;
	 }
	 
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		// Clears the stock info index, then opens stock info for the fixed code SH600389 with
		// stockinfo 2200.
		AppState.stockInfoIndex = -1;
	 	Bundle b = new Bundle();		    		 
	 	b.putInt("stockinfo", 2200);
	 	b.putString("code", "SH600389");
	 	manager.openScreenWithData(StockInfoScreen.class, b);
	}

}
