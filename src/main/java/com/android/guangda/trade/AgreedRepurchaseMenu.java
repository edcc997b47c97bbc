/*
 * Menu screen listing six agreed-repurchase queries. initViews fills the list from menuItems and
 * hands clicks to AgreedRepurchaseItemClickListener. openQuery turns a chosen title into a
 * QuoteConfig call carrying that query's numeric code.
 */
package com.android.guangda.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.margin.QuoteConfig;
import com.android.guangda.widget.CustomTitle;

public class AgreedRepurchaseMenu extends WindowsManagerTrade {
	/**菜单标题栏*/
	private CustomTitle titleBar;
	/**
	 * Titles shown in the list; each must equal a string tested in openQuery exactly, or openQuery
	 * ignores it.
	 */
	private String[] menuItems;

	public AgreedRepurchaseMenu() {
		menuItems = new String[] {
				"标的证券查询",
				"品种信息查询",
				"待购回合约查询",
				"购回合约查询",
				"延期合约查询",
				"场外结算合约查询"};
	}

	@Override
	public void initViews() {
		setContentView(R.layout.trade_menu);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("约定购回");
		ListView menuList = (ListView) findViewById(R.id.TradeMenu_ListView);
		menuList.setAdapter(new ExpandableChildAdapter(this, menuItems));
		menuList.setOnItemClickListener(new AgreedRepurchaseItemClickListener(this));
	}
	
	/**处理子项菜单的点击事件*/
	void openQuery(String title) {
		// The first title opens through openMark; the other five use openMarkWithHistory with
		// true. A title that matches none of the branches falls through with no action.
		if (title.equals("标的证券查询"))
			QuoteConfig.openMark(this, 12388, title);
		else if (title.equals("品种信息查询"))
			QuoteConfig.openMarkWithHistory(this, 12390, title, true);
		else if(title.equals("待购回合约查询")){
			QuoteConfig.openMarkWithHistory(this, 12394, title, true);
		}
		else if(title.equals("购回合约查询")){
			QuoteConfig.openMarkWithHistory(this, 12396, title, true);
		}
		else if(title.equals("延期合约查询")){
			QuoteConfig.openMarkWithHistory(this, 12398, title, true);
		}
		else if(title.equals("场外结算合约查询")){
			QuoteConfig.openMarkWithHistory(this, 12400, title, true);
		}
	}
	/**
	 * Nothing to load or release: the menu is static and sends no requests.
	 */
	@Override
	public void loadData() {
		
	}

	@Override
	public void release() {
	}
	
	@Override
	public void handleResponse(ResponsePacket data) {
		
	}

	@Override
	public void handleError(Exception e) {
		
	}

	@Override
	public void onOptionItemSelected(int exceptioncode) {
		
	}

	@Override
	public void buildMenu(Menu menu) {
		
	}
}
