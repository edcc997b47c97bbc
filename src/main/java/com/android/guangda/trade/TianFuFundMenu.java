/*
 * Menu for real-time money-fund purchase and redemption, with five entries shown through
 * ExpandableChildAdapter. initMenu sets the screen id, inflates the layout, sets the title and
 * attaches TianFuFundMenuItemClick. handleMenuItem matches the tapped title against menuItems by
 * text and opens the matching screen: the entrust screen in mode 0 or 1, today's or historical
 * order query, or order cancel. A title equal to no entry does nothing.
 */
package com.android.guangda.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.margin.FundColumnConfig;
import com.android.guangda.trade.margin.TianFuFundEntrust;
import com.android.guangda.widget.CustomTitle;

/**
 * 天富通货币基金
 *
 */
public class TianFuFundMenu extends WindowsManagerTrade {

	private CustomTitle titleBar;
	
	/**
	 * 菜单项
	 */
	private String menuItems[] = new String[] { "货币基金申购","货币基金赎回", "当日委托查询",
			"历史委托查询", "撤单" };

	public void initMenu() {

		// Set before the layout is built, as in the other trade menus.
		screenId = 3162;

		setContentView(R.layout.trade_menu);
		ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);

		titleBar = (CustomTitle) this.findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("实时申赎货币基金 ");

		ExpandableChildAdapter menuAdapter = new ExpandableChildAdapter(this,
				menuItems);
		list.setAdapter(menuAdapter);
		
		
		// Item clicks reach handleMenuItem through TianFuFundMenuItemClick.
		list.setOnItemClickListener(new TianFuFundMenuItemClick(this));
	}

	@Override
	public void onOptionItemSelected(int itemId) {

	}

	@Override
	public void buildMenu(Menu menu) {

	}

	@Override
	public void handleResponse(ResponsePacket packet) {

	}

	@Override
	public void handleError(Exception e) {

	}

	@Override
	public void initViews() {
		initMenu();
	}

	@Override
	public void loadData() {

	}

	@Override
	public void release() {
		
	}

	/**
	 * 处理点击某个菜单项
	 */
	void handleMenuItem(final String title) {
		/**
		 * 申购
		 */
		if (title.equals(menuItems[0])) {
			// Mode 0 goes with the purchase entry and mode 1 with redemption; the title is passed
			// on for the opened screen.
			TianFuFundEntrust.launch(this, 0,
					title);

		} else if (title.equals(menuItems[1])) {

			TianFuFundEntrust.launch(this, 1,
					title);
		} else if (title.equals(menuItems[2])) {

			// Today's query and cancel share request code 12344; the history query uses 12346 and
			// passes an extra true flag.
			FundColumnConfig.startQuery(this,
					12344, title);

		} else if (title.equals(menuItems[3])) {

			FundColumnConfig.startHistoryQuery(this,
					12346, title, true);

		} else if (title.equals(menuItems[4])) {

			FundColumnConfig.startCancel(this,
					12344, title);

		}
	}
}
