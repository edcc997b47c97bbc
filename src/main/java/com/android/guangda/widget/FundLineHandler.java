/*
 * Handles message 1000 by clearing the FundLineView selection with select(-1) and redrawing it;
 * every other message is ignored.
 */
package com.android.guangda.widget;

import android.os.Handler;
import android.os.Message;

class FundLineHandler extends Handler {
	
	final FundLineView view;
	
	FundLineHandler(FundLineView view){
		super();
		this.view = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 1000){
			view.select(-1);
			view.invalidate();
			return;
		}
	}
	
}
