/*
 * Menu screen for the cash-management service. initViews lists two titles and passes clicks to
 * CashBaoMenuItemClick. openItem maps a title to TradeFormHelper, CashBaoHandler or the
 * CashAppointment screen, each with a numeric code.
 */
package com.android.guangda.trade;

import android.view.Menu;
import android.widget.ListView;

import com.android.guangda.R;
import com.android.guangda.WindowsManagerTrade;
import com.android.guangda.adapter.ExpandableChildAdapter;
import com.android.guangda.net.ResponsePacket;
import com.android.guangda.trade.margin.CashAppointment;
import com.android.guangda.trade.margin.CashBaoHandler;
import com.android.guangda.trade.margin.TradeFormHelper;
import com.android.guangda.widget.CustomTitle;

public class CashBaoMenu extends WindowsManagerTrade {
	/**菜单标题栏*/
	private CustomTitle titleBar;
	private String[] menuItems;

	public CashBaoMenu() {
		// Only these two titles appear in the list, though openItem recognises ten.
		menuItems = new String[] {"现金赢家签约", "留存金额设置"};
	}

	@Override
	public void initViews() {
		setContentView(R.layout.trade_menu);
		titleBar = (CustomTitle) findViewById(R.id.mainmenu_upbar);
		titleBar.setTitle("现金赢家");
		ListView menuList = (ListView) findViewById(R.id.TradeMenu_ListView);
		menuList.setAdapter(new ExpandableChildAdapter(this, menuItems));
		menuList.setOnItemClickListener(new CashBaoMenuItemClick(this));
	}
	
	void openItem(String title) {
		// Titles must match exactly; a title that matches no branch does nothing. Some codes are
		// shared. The signing item and the electronic-contract item both open 12382. The two
		// retained-amount titles both start CashBaoHandler with 12308. 12300 opens with flag 1 for
		// the termination item but without a flag for the plan query. The withdrawal query uses
		// flag 0.
		if (title.equals("现金赢家签约"))
			TradeFormHelper.openWindow(this, 12382, title);
		else if(title.equals("留存金额设置"))
			CashBaoHandler.start(this, 12308, title);
		else if(title.equals("电子签名约定书"))
			TradeFormHelper.openWindow(this, 12376, title);
		else if(title.equals("集合资产管理计划电子合同"))
			TradeFormHelper.openWindow(this, 12382, title);
		else if(title.equals("现金宝解约"))
			TradeFormHelper.openWindowWithFlag(this, 12300, title, 1);
		else if(title.equals("资金保留额度设置"))
			CashBaoHandler.start(this, 12308, title);
		else if(title.equals("现金宝状态维护"))
			CashBaoHandler.start(this, 12304, title);
		else if(title.equals("预约取款查询"))
			TradeFormHelper.openWindowWithFlag(this, 12314, title, 0);
		else if(title.equals("预约取款"))
			openScreen(CashAppointment.class);
		else if (title.equals("增值计划查询"))
			TradeFormHelper.openWindow(this, 12300, title);
	}

	/**
	 * Static menu: nothing is loaded, released or handled.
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
