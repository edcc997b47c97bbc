/*
 * Click handler that opens TradeLogin from MyCapitalTradeLogin with login_state 0 in the bundle;
 * MyCapitalLoginStateListener differs only in passing 2.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.trade.TradeLogin;

class MyCapitalLoginListener implements View.OnClickListener{
	MyCapitalLoginListener(MyCapitalTradeLogin ml){
		myCapitalTradeLogin = ml;
	}
	final MyCapitalTradeLogin myCapitalTradeLogin;
	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putInt("login_state", 0);
		myCapitalTradeLogin.openScreenWithData(TradeLogin.class, bundle);
	}
}
