/*
 * Screen that shows two login buttons under a fixed title and gives each one its own listener. It
 * sends no requests, so the response, error, data, menu and release hooks are empty.
 */
package com.android.guangda.trade.margin;

import android.view.Menu;
import android.widget.Button;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.widget.CustomTitle;

/**
 * 我的资产登录入口：选普通交易（login_state 0）或外盘交易（login_state 2）后进入 TradeLogin。
 */
public class MyCapitalTradeLogin extends WindowsManagerTrade {

	@Override
	public void initViews() {
		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.login_view_layout);
		((CustomTitle) findViewById(R.id.mainmenu_upbar)).setTitle("我的资产");
		Button normalButton = (Button) findViewById(R.id.btn_1);
		normalButton.setText("普通交易登录");
		// Each listener gets this screen as its owner.
		normalButton.setOnClickListener(new MyCapitalLoginListener(this));
		Button foreignButton = (Button) findViewById(R.id.btn_2);
		foreignButton.setText("外盘交易登录");
		foreignButton.setOnClickListener(new MyCapitalLoginStateListener(this));
	}

	@Override
	public void handleResponse(ResponsePacket response) {
	}

	@Override
	public void handleError(Exception exception) {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onOptionItemSelected(int itemId) {
	}

	@Override
	public void release() {
	}
}
