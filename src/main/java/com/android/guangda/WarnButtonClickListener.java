/*
 * Acts on a warning-dialog button according to the buttonId fixed at construction, then finishes
 * the WarnActivity in every case. Id 5 returns to NewMainScreen, ids 7 and 25 finish
 * WarnActivity.screen, with 7 first reloading a BrowserScreen, and ids 27 and 33 open
 * RegisterScreen with screenId 502. Ids 10, 11 and any other id only close the activity.
 */
package com.android.guangda;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.guangda.view.BrowserScreen;
import com.android.guangda.view.RegisterScreen;
import com.android.guangda.view.screen.NewMainScreen;

/**
 * 警告对话框中按钮的监听器类
 */
class WarnButtonClickListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;
	private final int buttonId;
	
	WarnButtonClickListener(WarnActivity activity, int buttonId)
	{
		this.activity = activity;
		this.buttonId = buttonId;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(buttonId == 5)
    	{
            Bundle b = new Bundle();
            b.putInt("page_index", 100);
            b.putBoolean("has_menu", true);
        	b.putBoolean("can_back", false);
            Intent i = new Intent();
            i.setClass(activity, NewMainScreen.class);
            i.putExtras(b);
            // CLEAR_TOP removes any activities above an existing NewMainScreen in the task, so the
            // app returns to that screen instead of stacking a new copy.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(i);
    	}
    	else if(buttonId == 10)
    	{
    		// 仅关闭当前页面
    	}
    	else if(buttonId == 11)
        {
        	// 仅关闭当前页面
        }
    	else if(buttonId == 7
    			|| buttonId == 25)
    	{
    		if(buttonId == 7)
    		{
    			WindowsManager win = WindowsManager.currentActivity;
    			// instanceof is also false when currentActivity is null, so the reload is skipped
    			// in that case.
    			if(win instanceof BrowserScreen)
    			{
    				((BrowserScreen)win).loadResolvedUrl();
    			}
    		}
    		WarnActivity.screen.finish();
    	}
    	else if(buttonId == 27 || buttonId == 33)
    	{
    		Bundle b = new Bundle();
    		b.putInt("screenId", 502);
    		WarnActivity.screen.openScreenWithData(RegisterScreen.class, b);
    	}
		// This runs after every branch, so the warning activity closes whichever button was
		// pressed.
		activity.finish();
	}

}
