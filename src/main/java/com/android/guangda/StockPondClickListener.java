/*
 * Clears AppState.resetFlag and opens StockPondScreen, passing the manager's pondPage and pondSlot
 * as the mid and sid extras. The current window is then finished unless it is a NewMainScreen,
 * which stays open beneath the new screen.
 */
package com.android.guangda;

import android.content.DialogInterface;
import android.os.Bundle;

import com.android.guangda.view.StockPondScreen;
import com.android.guangda.view.screen.NewMainScreen;

/**
 * 点击后打开股票池页面的对话框按钮监听器类
 */
class StockPondClickListener implements DialogInterface.OnClickListener {
	final WindowsManager manager;
	 
	 StockPondClickListener(WindowsManager manager)
	 {
		 this.manager = manager;
	 }
	 
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		 AppState.resetFlag = false;
		 Bundle b = new Bundle();
		 b.putInt("mid", manager.pondPage);
		 b.putInt("sid", manager.pondSlot);
		 manager.openScreenWithData(StockPondScreen.class, b);
		 
		 if(!(manager instanceof NewMainScreen))
			 manager.finish();
	}

}
