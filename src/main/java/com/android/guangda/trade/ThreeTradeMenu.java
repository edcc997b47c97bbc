/*
 * Menu of seven quote-transfer actions (intent buy/sell, fixed-price buy/sell, trade-confirmation
 * buy/sell, intent quote query) shown through ExpandableChildAdapter. initList sets the screen id,
 * inflates the shared menu layout, titles it, numbers each label and attaches
 * ThreeTradeMenuItemClick. The back key finishes the screen; the network and menu callbacks are
 * empty.
 */
package com.android.guangda.trade;

import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.widget.CustomTitle;

public class ThreeTradeMenu extends WindowsManagerTrade {
	
	private CustomTitle titleBar;

	private String menuItems[] = new String[] { "意向买入", "意向卖出",
			"定价买入", "定价卖出", "成交确认买入", "成交确认卖出", "意向行情查询" };

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void onOptionItemSelected(int itemId) {

	}

	@Override
	public void handleResponse(ResponsePacket packet) {

	}

	@Override
	public void handleError(Exception ex) {
		
	}

	public void initList() {

		screenId = 3130;

		setContentView(R.layout.trademenu_layout);
		ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
		
		titleBar = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("报价转让");

		for (int i = 0; i < menuItems.length; ++i) {
			// The numbered label is written back into menuItems, so index 0 becomes "1.意向买入" for
			// the adapter and any later lookup.
			menuItems[i] = String.valueOf(i + 1) + "." + menuItems[i];
		}

		ExpandableChildAdapter menuAdapter = new ExpandableChildAdapter(this,
				menuItems);
		list.setAdapter(menuAdapter);

		// The listener receives this screen to act on the tapped entry.
		list.setOnItemClickListener(new ThreeTradeMenuItemClick(this));
	}

	@Override
	public void initViews() {
		
		initList();
		
	}

	@Override
	public void loadData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		// Back closes the screen. Returning false for every key reports none as handled, and the
		// superclass onKeyDown is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			this.finish();
		}

		return false;
	}

	


	@Override
	public void release() {


	}

}
