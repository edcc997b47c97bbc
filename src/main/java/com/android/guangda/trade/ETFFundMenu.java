/*
 * Lists the two ETF subscription and redemption entries and opens the entrust screen for the
 * chosen one. initViews binds the list to menuItems and hands item clicks to ETFFundMenuItemClick
 * along with this screen.
 */
package com.android.guangda.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.margin.ETFFundEntrust;
import com.android.guangda.widget.CustomTitle;

public class ETFFundMenu extends WindowsManagerTrade {
	
	private String[] menuItems = {
			"ETF申购 ",
			"ETF赎回"
			};
	
	private CustomTitle titleBar;		//标题栏
	@Override
	public void buildMenu(Menu menu) {
		
	}
	
	void openEntrust(String title) {
		
		// Titles are compared exactly, so the trailing space in "ETF申购 " must match menuItems.
		// Subscription opens mode 0, redemption opens mode 1, and any other title does nothing.
		if (title.equals("ETF申购 ")){
			ETFFundEntrust.open(this, 0, title);
		}
		else if (title.equals("ETF赎回")) {
			ETFFundEntrust.open(this, 1, title);
		}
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
		titleBar = (CustomTitle)findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("ETF申赎 ");

		ListView list 
			= (ListView)findViewById(R.id.TradeMenu_ListView);
		list.setAdapter(new ExpandableChildAdapter(this, menuItems));
		list.setOnItemClickListener(new ETFFundMenuItemClick(this)); 
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void release() {
		
	}
}
