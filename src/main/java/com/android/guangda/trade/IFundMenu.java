/*
 * Shows the exchange-traded fund menu, built the same way as the other trade menus. initViews sets
 * the shared layout and title, fills the list from menuItems, and routes taps to
 * IFundMenuItemClick. Its other callbacks are empty.
 */
package com.android.guangda.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.widget.CustomTitle;

/**
 * 场内基金菜单，点击由 IFundMenuItemClick 处理（第 0 项认购，第 1 项申购，第 2 项赎回）。
 */
public class IFundMenu extends WindowsManagerTrade {

	/**
	 * Order matters here, because the click handler maps positions 0, 1 and 2 to these entries.
	 * Reordering this array changes what each row opens.
	 */
	private String[] menuItems = { "场内基金认购", "场内基金申购", "场内基金赎回" };

	private CustomTitle titleBar;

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

	@Override
	public void initViews() {
		setContentView(R.layout.trademenu_layout);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("场内基金");
		ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
		list.setAdapter(new ExpandableChildAdapter(this, menuItems));
		list.setOnItemClickListener(new IFundMenuItemClick(this));
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
	}
}
