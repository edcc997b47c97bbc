/*
 * Click handler that opens TradeLogin from MyCapitalTradeLogin with login_state 2 in the bundle;
 * MyCapitalLoginListener is identical apart from passing 0.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.trade.TradeLogin;

class MyCapitalLoginStateListener implements View.OnClickListener{
	MyCapitalLoginStateListener(MyCapitalTradeLogin ml){
		myCapitalTradeLogin = ml;
	}
	final MyCapitalTradeLogin myCapitalTradeLogin;
	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		bundle.putInt("login_state", 2);
		myCapitalTradeLogin.openScreenWithData(TradeLogin.class, bundle);
	}
}
