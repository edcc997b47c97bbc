/*
 * Handler that, for a message whose what is 1, updates the page indicators and then refreshes the
 * pager; any other message is ignored.
 */
package com.android.guangda.trade.margin;

import android.os.Handler;
import android.os.Message;

class MyAssetsHandler extends Handler{
	MyAssetsHandler(MyAssets ma){
		myAssets = ma;
	}
	final MyAssets myAssets;
	@Override
	public void handleMessage(Message msg) {	
		if (msg.what == 1) {
			myAssets.updatePageIndicators();
			myAssets.refreshPager();
		}
	}
}
