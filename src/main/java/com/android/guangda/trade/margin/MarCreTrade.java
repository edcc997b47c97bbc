/*
 * Shows the credit-trading menu screen. initViews loads the trade menu layout, sets the title and
 * fills the list with six fixed operation labels through an ExpandableChildAdapter. Taps on rows
 * go to a MarCreTradeItemClick built with this screen. Every other lifecycle, menu and network
 * callback here has an empty body.
 */
package com.android.guangda.trade.margin;

import android.view.Menu;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.widget.CustomTitle;

public class MarCreTrade extends WindowsManagerTrade {
	private ListView menuList = null;

	private ExpandableChildAdapter menuAdapter = null;

	private String[] menuItems = { "融资买入", "卖券还款", "现金还款", "融券卖出", "买券还券",
			"现券还券" };

	/**
	 * Built when the field is initialised, but it is only attached to the list in initViews.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new MarCreTradeItemClick(this);

	public MarCreTrade() {

	}

	@Override
	public void onOptionItemSelected(int _key) {
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {

	}

	@Override
	public void handleError(Exception _error) {
	}

	@Override
	public void handleResponse(ResponsePacket _packet) {

	}

	@Override
	public void initViews() {
		setContentView(R.layout.trademenu_layout);
		CustomTitle title = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		title.setTitle("信用交易");
		menuList = (ListView) findViewById(R.id.TradeMenu_ListView);
		// Row order in the list follows menuItems, so a row's position is its index in that array.
		menuAdapter = new ExpandableChildAdapter(this, menuItems);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void buildMenu(Menu menu) {
	}
}
