/*
 * Lists the electronic contract functions and routes a chosen title to its screen.
 * openContractFunction is static and takes any WindowsManager, so it works from outside this menu
 * as long as it gets the same titles.
 */
package com.android.guangda.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManager;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.margin.ElectronContractQuirys;
import com.android.guangda.trade.margin.EntrustLauncher;
import com.android.guangda.trade.margin.TradeFormHelper;
import com.android.guangda.widget.CustomTitle;

public class ElectronContractMenu extends WindowsManagerTrade {
	
	/**
	 * These strings are the keys that openContractFunction compares against, so renaming one here
	 * needs the same change there.
	 */
	private String[] menuItems = new String[]{
			
			"电子合同签署","电子合同状态查询", "电子合同流水查询", "电子合同撤销"
	};
	
	
	public static void openContractFunction(
			WindowsManager window, String title) {
		
		// Signing opens a form window through TradeFormHelper. The other three launch
		// ElectronContractQuirys through EntrustLauncher, and cancellation passes two numbers
		// where the status and flow queries pass one. An unknown title does nothing.
		if (title.equals("电子合同签署"))
			TradeFormHelper.openWindow(window, 12382, title);
		else if (title.equals("电子合同状态查询"))
			EntrustLauncher.launch(window, ElectronContractQuirys.class,
					12436, title);
		else if (title.equals("电子合同流水查询"))
			EntrustLauncher.launch(window, ElectronContractQuirys.class,
					12438, title);
		else if (title.equals("电子合同撤销"))
			EntrustLauncher.launch(window, ElectronContractQuirys.class,
					12440, 12442, title);
	}
	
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
		titleBar = (CustomTitle)findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("电子合同");
		ListView list 
		=(ListView)findViewById(R.id.TradeMenu_ListView);
		list.setAdapter(new ExpandableChildAdapter(this, menuItems));
		list.setOnItemClickListener(new ElectronContractMenuItemClick(this));

	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void release() {
		
	}
}
