/*
 * Shows a fixed list of six history query entries and sends item clicks to HistoryMenuItemClick
 * along with this screen. It makes no requests, so the response and error handlers stay empty.
 */
package com.android.guangda.trade;

import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.widget.CustomTitle;

public class HistoryMenu extends WindowsManagerTrade {
	
	private String[] menuItems = new String[]{
			
			"历史成交查询", "历史委托查询","资金流水查询", "新股配号查询", "新股中签查询", "交割单查询"
	};
	
	//直接操作的控件
	private CustomTitle titleBar;	//标题栏
	
	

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
		titleBar = (CustomTitle)findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("历史查询");
        
		ListView list 
			= (ListView)findViewById(R.id.TradeMenu_ListView);
		
		// Uses a plain ArrayAdapter with the platform's one-line item layout, where the ETF and
		// electronic contract menus use ExpandableChildAdapter.
		list.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, menuItems));
		list.setOnItemClickListener(new HistoryMenuItemClick(this)); 
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void release() {
		
	}
}
