/*
 * Lists the trade accounts stored in TradeConfig.accounts, using column 0 as the name and column 2
 * as the type, and lets one be removed. removeAccountAt rebuilds that static array without the
 * selected entry, saves it and refills the list. The same screen also acts as a hub: its task bar
 * and the Menu key open market screens. No server replies are handled, since handleResponse and
 * handleError are empty.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ListView;

import com.android.guangda.AppConstants;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.GridImageAdapter;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.TradeConfig;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.util.AppUtils;
import com.android.guangda.view.BondScreen;
import com.android.guangda.view.FiveMinuteListScreen;
import com.android.guangda.view.FundListScreen;
import com.android.guangda.view.MyFutruesScreen;
import com.android.guangda.view.HKMarketScreen;
import com.android.guangda.view.SearchStockScreen;
import com.android.guangda.view.StockListScreen;
import com.android.guangda.view.WorldMarketScreen;
import com.android.guangda.widget.BottomButton;
import com.android.guangda.widget.CustomTitle;
import com.android.guangda.widget.TaskBar;

import java.lang.reflect.Array;

/**
 * 该类是删除账号界面
 * 
 */

public class RemoveAccount extends WindowsManagerTrade {
	/** 标题控件 */
	private CustomTitle titleBar;
	private TaskBar taskBar;
	private BottomButton bottomButton;
	/** 列表 */
	private ListView accountListView;
	/** 列表适配器 */
	private AccountListAdapter accountAdapter;
	/**
	 * Row of TradeConfig.accounts whose name and type removeAccountAt matches.
	 */
	int selectedIndex;
	/** 交易配置 */
	private TradeConfig accountStore;
	protected int offset=0;
	protected int totalCount=0;
	String[] columnNames = new String[] { "名称" };
	String[] columnKeys = new String[] { "1006" };
	/** 适配器 */
	private GridImageAdapter listHelper = null;

	@Override
	public void onOptionItemSelected(int paramInt1) {
	}

	@Override
	public void buildMenu(Menu paramMenu) {
	}

	@Override
	public void handleResponse(ResponsePacket result) {
	}

	@Override
	public void handleError(Exception ex) {
	}

	/**
	 * 初始化页面布局
	 */
	public void initLayoutViews() {
		setContentView(R.layout.trade_removeaccount);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("删除账号");
		taskBar = (TaskBar) findViewById(R.id.mainmenu_btnbar);
		taskBar.setSelectedIndex(-1);
		taskBar.setSelectedIndex(-1);
		bottomButton = (BottomButton) findViewById(R.id.mainmenu_button);
	}
	
	@Override
	public void onScreenChanged(int index) {
		// Task bar index selects a screen and its screenId: 0 stock list 1110, 1 five-minute list
		// 4052, 2 futures 4100, 3 fund list 2601 with isStock, 5 HK market with no data, 6 bond
		// 20013; other indices do nothing.
		switch (index) {
			case 0:
				Bundle bundle1 = new Bundle();
				bundle1.putInt("screenId", 1110);
				this.openScreenWithData(StockListScreen.class, bundle1);
				break;
			case 1:
				Bundle bundle2 = new Bundle();
				bundle2.putInt("screenId", 4052);
				this.openScreenWithData(FiveMinuteListScreen.class, bundle2);
				break;
			case 2:
				Bundle bundle3 = new Bundle();
				bundle3.putInt("screenId", 4100);
				this.openScreenWithData(MyFutruesScreen.class, bundle3);
				break;
			case 3:
				Bundle bundle4 = new Bundle();
				bundle4.putInt("screenId", 2601);
				bundle4.putBoolean("isStock", true);
				this.openScreenWithData(FundListScreen.class, bundle4);
				break;
			case 4:
				// The world market screen opens only when checkPageAccess(1, this) returns true.
				if (AppUtils.checkPageAccess(1, this))
					this.openScreenWithData(WorldMarketScreen.class, new Bundle());
				break;
			case 5:
				this.openScreen(HKMarketScreen.class);
				break;
			case 6:
				Bundle bundle7 = new Bundle();
				bundle7.putInt("screenId", 20013);
				this.openScreenWithData(BondScreen.class, bundle7);
				break;
		}
	}
	
	/**
	 * 加载账号列表
	 */
	private void loadAccountList() {
		// A TradeConfig is created and closed before the static accounts array is read.
		accountStore = new TradeConfig(this);
		accountStore.close();
		// 得到列表
		if (TradeConfig.accounts != null) {
			String[] listItem = new String[TradeConfig.accounts.length];
			String[] listType = new String[TradeConfig.accounts.length];
			for (int i = 0; i < TradeConfig.accounts.length; i++) {
				// Column 0 becomes the shown name and column 2 the type, passed to the adapter as
				// parallel arrays.
				listItem[i] = TradeConfig.accounts[i][0];
				listType[i] = TradeConfig.accounts[i][2];
			}
			accountAdapter = new AccountListAdapter(this,listItem,listType);
			// 将列表同适配器绑定
			accountListView.setAdapter(accountAdapter);
		}
	}
	
	@Override
	public void initViews() {
		screenId = 3005;
		initLayoutViews();;
		this.setMainView(findViewById(R.id.mainmenu_layout));
		// Built before any menu key, because showPopupWindow passes it to the grid.
		listHelper = new GridImageAdapter(this, 2,
				AppConstants.menuIconIds, AppConstants.menuNames);
		accountListView = (ListView) findViewById(R.id.removeaccount_listview);
		this.loadAccountList();
		// 为列表设置点击事件
		accountListView.setOnItemClickListener(new RemoveAccountItemClickListener(this));
	}

	/**
	 * 删除选中的账号
	 */
	final void removeAccountAt(int index) {
		int i, j = 0;
		// The result has one row fewer than the source, each row with 3 columns, so exactly one
		// entry is expected to match.
		String[][] remainingAccounts = (String[][]) Array.newInstance(String.class,new int[]{TradeConfig.accounts.length - 1, 3});
		for (i = 0; i < TradeConfig.accounts.length; i++) {
			// A row is skipped when both its column 0 and column 2 equal those of
			// accounts[selectedIndex]. For example, rows (A,x), (B,y), (C,x) with selectedIndex 1
			// leave (A,x), (C,x); kept rows are shared by reference.
			if (TradeConfig.accounts[selectedIndex][0].equals(TradeConfig.accounts[i][0])
					&& TradeConfig.accounts[selectedIndex][2].equals(TradeConfig.accounts[i][2]) )						
					continue;
			remainingAccounts[j++] = TradeConfig.accounts[i];
		}
		if(remainingAccounts != null){
			accountStore = new TradeConfig(this);
			accountStore.close();
			// The trimmed array replaces TradeConfig.accounts before save(39) is called, and the
			// list is then rebuilt from it.
			TradeConfig.accounts = remainingAccounts;
			accountStore.save(39);
			this.loadAccountList();
		}
	}
	
	@Override
	public void loadData() {

	}
	
	@Override
	public void release() {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to TradeLogin and finishes, Menu shows the popup grid and Search opens
		// stock search. Every key returns false without calling super, so Android treats it as not
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.openScreen(TradeLogin.class);
			finish();
		}
		if ( keyCode == KeyEvent.KEYCODE_MENU) {
			this.showPopupWindow();
		}
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			this.openScreen(SearchStockScreen.class);
		}
		return false;
	};
	
	@Override
	public void showPopupWindow() {
		// The popup spans the full screen width at height 158 and uses the grid adapter built in
		// initViews.
		setPopupConfig(AppState.screenWidth, 158, listHelper);
		super.showPopupWindow();
	}

}
