/*
 * Menu for the three suitability-management items. setupMenu numbers the titles and shows them in
 * a plain list. openMenuItem is static and takes any WindowsManager; it dispatches on a title to
 * open WarnActivity in risk-test mode, a risk-level query, or CustomerInformation.
 */
package com.android.guangda.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WarnActivity;
import com.android.guangda.WindowsManager;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.widget.CustomTitle;

/**
 * 适当性管理
 *
 */
public class AppropriatenessMenu extends WindowsManagerTrade {
	/**
	 * Shared by every caller of openMenuItem: 0 queries through TradeMenu.queryRiskLevel, 1 opens
	 * RiskInformation, and any other value makes that item do nothing.
	 */
	public static int riskMode = 0;
	private CustomTitle titleBar;
	private String[] menuItems;

	public AppropriatenessMenu() {
		menuItems = new String[] { 
				"风险承受能力测评", 
				"风险信息查询", 
				"客户信息查询修改"
		};
	}

	public static void openMenuItem(WindowsManager win, String tag) {
		if (tag.equals("风险承受能力测评")) {
			Bundle b = new Bundle();
			Intent i = new Intent();
			b.putInt("type", WarnActivity.TYPE_RISK_TEST);
			i.putExtras(b);
			i.setClass(win,  WarnActivity.class);
			win.startActivity(i);
		} else if (tag.equals("风险信息查询")) {
			if (riskMode == 0) {
				// In mode 0, a window that is not a TradeMenu gets no action.
				if (win instanceof TradeMenu) {
					TradeMenu menu = (TradeMenu) win;
					menu.queryRiskLevel();
				}
			} else if (riskMode == 1) {
				RiskInformation.launch(win, 12282, tag);
			}
		} else if (tag.equals("客户信息查询修改")) {
			win.openScreen(CustomerInformation.class);
		} 
		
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

	@Override
	public void initViews() {
		setupMenu();
	}

	/**
	 * 设置菜单, 为每项加上序号
	 */
	public void setupMenu() {
		screenId = 3051;
		setContentView(R.layout.trademenu_layout);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("适当性管理");
		ListView menuList = (ListView) findViewById(R.id.TradeMenu_ListView);
		// Rewrites menuItems in place, e.g. index 0 becomes "1." plus the first title, so the list
		// text no longer equals the tags openMenuItem tests. A second call on the same instance
		// would prefix again, giving "1.1.".
		for (int i = 0; i < menuItems.length; i ++) {
			menuItems[i] = (i + 1) + "." + menuItems[i];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, menuItems);
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(new AppropriatenessItemClickListener(
				this));
		// A transparent cache colour hint lets the list's background show while it scrolls.
		menuList.setCacheColorHint(0x00000000);
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void release() {
		
	}
}
