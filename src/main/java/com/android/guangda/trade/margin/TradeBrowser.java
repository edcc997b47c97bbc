/*
 * Shows a web page whose address comes from the "B_URL" extra, in a WebView with JavaScript and
 * zoom enabled. The trade callbacks are empty; the popup action leaves for the main screen.
 */
package com.android.guangda.trade.margin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.MainScreen;

public class TradeBrowser extends WindowsManagerTrade {
	private WebView webView;
	private String url;
	@Override
	public void initViews() {
		
		setContentView(R.layout.trade_browser);
		screenId=6000;
		Intent intent = this.getIntent();
		// Both the intent and its extras are checked, so a missing address leaves url null.
		if(intent != null) {
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				url = bundle.getString("B_URL");
			}
		}
		webView = (WebView)findViewById(R.id.web);
		webView.setScrollBarStyle(0x02000000);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.loadUrl(url);
	}
	@Override
	public void handleError(Exception error) {
	}

	@Override
	public void handleResponse(ResponsePacket response) {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void onOptionItemSelected(int menuId) {
	}

	@Override
	public void release() {
	}

	@Override
	public void showPopupWindow() {
		// Opens the main screen with type 2 and finishes this one, so the browser does not stay on
		// the back stack.
		Bundle bundle=new Bundle();
		bundle.putInt("type",2);
		openScreenWithData(MainScreen.class,bundle);
		this.finish();
	}

}
