/*
 * Confirms an account switch offered on the MyAssets title bar. It clears the margin settings,
 * resets the trade check flag, disconnects and logs out, then opens a login screen and finishes
 * the current activity.
 */
package com.android.guangda.widget;

import android.content.DialogInterface;

import com.android.guangda.WindowsManager;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.margin.MarginSettings;
import com.android.guangda.trade.margin.MyCapitalTradeLogin;
import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.trade.protocol.TradeConnection;

class SwitchAccountConfirmListener implements DialogInterface.OnClickListener {
	final TitleClickListener owner;
	
	SwitchAccountConfirmListener(TitleClickListener owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//清空所有信息
		MarginSettings.clear();
		TradeCodes.checked=false;
		TradeConnection.getInstance().disconnect();
		TradeCodes.logout();
		
		// Session state is cleared and the connection closed first. nextFunction 12 makes the
		// login that follows open MyAssets.
		TradeLogin.nextFunction=12;
		
		// capitalLogin picks the capital-account login screen over the ordinary trade login.
		if(TradeLogin.capitalLogin){
			WindowsManager.launchScreen(owner.title.host, MyCapitalTradeLogin.class);
		}else{
			WindowsManager.launchScreen(owner.title.host, TradeLogin.class);
		}
		// The host finishes after the launch, so going back does not return to the logged-out
		// screen.
		owner.title.host.finish();
	}
	
}
