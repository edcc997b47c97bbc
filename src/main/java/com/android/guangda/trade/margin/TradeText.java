/*
 * Shows a read-only detail screen: the text passed in the "str" intent extra goes into a single
 * TextView at size 20, under the title 详细信息.
 */
package com.android.guangda.trade.margin;

import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.widget.CustomTitle;

public class TradeText extends WindowsManagerTrade {

	private CustomTitle titleBar;

	private String textContent = null;

	private TextView textView;

	@Override
	public void buildMenu(Menu menu) {
	}

	@Override
	public void handleError(Exception ex) {
	}

	@Override
	public void handleResponse(ResponsePacket response) {
	}

	@Override
	public void initViews() {
		// getExtras() must return a bundle for this to work. If "str" is absent, textContent stays
		// null and the view keeps its layout text.
		textContent = getIntent().getExtras().getString("str");

		screenId = 3047;
		this.setContentView(R.layout.trade_text);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("详细信息");

		textView = (TextView) findViewById(R.id.show);
		if (textContent != null) {
			textView.setText(textContent);
		}
		textView.setTextSize(20);// 设置字体大小
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onOptionItemSelected(int id) {

	}

	@Override
	public void release() {
	}

	/**
	 * 搜索键打开股票搜索
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search screen opens, and the key still goes to the superclass, so default key
		// handling also runs.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			openScreen(SearchStockScreen.class);
		}
		return super.onKeyDown(keyCode, event);
	}
}
