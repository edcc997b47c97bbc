package com.android.guangda;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.view.BrowserScreen;

/**
 * Test screen that exposes a login button and six trade buttons, each wired in initViews to its
 * own listener class. onResume shows only the group matching MenuNavigator.getLoginState: the
 * login button when state is -1, the two trade buttons when 0, the four margin buttons when 1. Any
 * other state leaves visibility as it was. onDataUpdated turns an incoming url fragment into a
 * browser screen, and a result with request code 1 and result code 1 opens the trade screen. The
 * remaining WindowsManager callbacks are empty.
 */
public class TokenTestActivity extends WindowsManager {

	private Button loginButton;
	private Button tradeBuyButton;
	private Button tradeSellButton;
	private Button marginBuyNormalButton;
	private Button marginSellNormalButton;
	private Button marginBuyRzButton;
	private Button marginSellRqButton;

	@Override
	public void onOptionItemSelected(int itemId) {

	}

	@Override
	public void onDataUpdated(int recvType, int seqId1, int seqId2, String url) {
		// The received url is appended to a fixed query address and passed in the bundle as
		// "nexturl", with "names" as the screen title, before BrowserScreen is opened.
		super.onDataUpdated(recvType, seqId1, seqId2, url);
		Bundle bundle = new Bundle();
		bundle.putString("nexturl", "http://203.0.113.10:8012/ht/index.php?r=user.getinfo&flag=100" + url);
		bundle.putString("names", "测试BS");

		openScreenWithData(BrowserScreen.class, bundle);
	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void handleResponse(ResponsePacket response) {
	}

	@Override
	public void handleError(Exception e) {
	}

	@Override
	public void initViews() {
		// Must run before onResume, which uses the button fields assigned here.
		setContentView(R.layout.token_test_layout);
		Button sendButton = (Button) this.findViewById(R.id.send);
		sendButton.setOnClickListener(new TokenTestBlankOrderListener(this));

		loginButton = (Button) this.findViewById(R.id.gotoLogin);
		loginButton.setOnClickListener(new TokenTestNoOpListener(this));

		tradeBuyButton = (Button) this.findViewById(R.id.gotoTradeBuy);
		tradeBuyButton.setOnClickListener(new TokenTestBuy601519Listener(this));

		tradeSellButton = (Button) this.findViewById(R.id.gotoTradeSell);
		tradeSellButton.setOnClickListener(new TokenTestSell601519Listener(this));

		marginBuyNormalButton = (Button) this.findViewById(R.id.gotoMarginBuyNormal);
		marginBuyNormalButton.setOnClickListener(new TokenTestBuy600000Listener(this));

		marginSellNormalButton = (Button) this.findViewById(R.id.gotoMarginSellNormal);
		marginSellNormalButton.setOnClickListener(new TokenTestSell600000Listener(this));

		marginBuyRzButton = (Button) this.findViewById(R.id.gotoMarginBuyRZ);
		marginBuyRzButton.setOnClickListener(new TokenTestQuery601519Listener(this));

		marginSellRqButton = (Button) this.findViewById(R.id.gotoMarginSellRQ);
		marginSellRqButton.setOnClickListener(new TokenTestCancel601519Listener(this));
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both the request code and the result code must equal 1; other combinations only reach
		// the superclass.
		if (requestCode == 1 && resultCode == 1) {
			MenuNavigator.openTradeScreen(this, 0, 0);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// getLoginState is called again for each branch, so a state change between calls could
		// skip every branch.
		if (MenuNavigator.getLoginState() == -1) {
			// 无登录
			loginButton.setVisibility(View.VISIBLE);
			tradeBuyButton.setVisibility(View.GONE);
			tradeSellButton.setVisibility(View.GONE);
			marginBuyNormalButton.setVisibility(View.GONE);
			marginSellNormalButton.setVisibility(View.GONE);
			marginBuyRzButton.setVisibility(View.GONE);
			marginSellRqButton.setVisibility(View.GONE);
		} else if (MenuNavigator.getLoginState() == 0) {
			// 普通交易
			loginButton.setVisibility(View.GONE);
			tradeBuyButton.setVisibility(View.VISIBLE);
			tradeSellButton.setVisibility(View.VISIBLE);
			marginBuyNormalButton.setVisibility(View.GONE);
			marginSellNormalButton.setVisibility(View.GONE);
			marginBuyRzButton.setVisibility(View.GONE);
			marginSellRqButton.setVisibility(View.GONE);
		} else if (MenuNavigator.getLoginState() == 1) {
			// 融资融券
			loginButton.setVisibility(View.GONE);
			tradeBuyButton.setVisibility(View.GONE);
			tradeSellButton.setVisibility(View.GONE);
			marginBuyNormalButton.setVisibility(View.VISIBLE);
			marginSellNormalButton.setVisibility(View.VISIBLE);
			marginBuyRzButton.setVisibility(View.VISIBLE);
			marginSellRqButton.setVisibility(View.VISIBLE);
		}
	}
}
