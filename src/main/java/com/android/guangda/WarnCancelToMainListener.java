/*
 * When the warning dialog is cancelled, clears TradeCodes.checked and returns to NewMainScreen at
 * page_index 100, with the menu shown and back disabled. CLEAR_TOP drops any screens above it.
 * Unlike the button listener, this listener does not finish the WarnActivity itself.
 */
package com.android.guangda;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.view.screen.NewMainScreen;

/**
 * 取消警告对话框时跳转到主页面的监听器类
 */
class WarnCancelToMainListener implements DialogInterface.OnCancelListener {
	final WarnActivity activity;
	
	WarnCancelToMainListener(WarnActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		TradeCodes.checked = false;
		Bundle b = new Bundle();
    	b.putInt("page_index", 100);
    	b.putBoolean("has_menu", true);
    	b.putBoolean("can_back", false);
    	Intent i = new Intent();
    	i.setClass(activity, NewMainScreen.class);
    	i.putExtras(b);
    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	activity.startActivity(i);
	}

}
