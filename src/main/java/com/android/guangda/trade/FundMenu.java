/*
 * Shows the open-fund trade menu. initViews loads the shared trade menu layout, sets the title,
 * and lists the numbered entries through ExpandableChildAdapter, with FundMenuItemClick handling
 * taps. The public static risk fields are shared state that lives beyond any single FundMenu
 * instance. The network, option-menu and other lifecycle callbacks here are empty, so this screen
 * sends no requests itself.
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
 * 开放基金菜单，点击由 FundMenuItemClick 处理。静态字段保存登录应答和风险测评给出的风险等级信息。
 */
public class FundMenu extends WindowsManagerTrade {

	/** 1322 风险等级 */
	public static String riskLevel;
	/** 1336 风险等级名称 */
	public static String riskLevelName;
	/** 1337 测评有效期 */
	public static String riskExpireDate;
	/**
	 * These further risk values are kept in static fields named after their field numbers. Nothing
	 * in this class reads or writes them.
	 */
	public static String riskField1393;
	public static String riskField1580;
	public static String riskField1351;
	public static String riskDescription;
	/** 风险测评的得分、类型代码和名称 */
	public static String riskScore;
	public static String riskTypeCode;
	public static String riskTypeName;

	/**
	 * The numeric prefixes are part of each label, so any handler that matches on the text sees
	 * them, for example "17.风险级别查询".
	 */
	private String[] menuItems = { "1.基金信息", "2.基金认购", "3.基金申购", "4.基金赎回", "5.基金定投", "6.基金撤单",
			"7.委托查询", "8.历史成交", "9.份额明细", "10.分红方式", "11.基金转换", "12.基金分拆", "13.基金合并",
			"14.基金开户", "15.基金账户", "16.基金风险承受能力测评", "17.风险级别查询" };

	private CustomTitle titleBar;

	/** 查询风险级别（12282） */
	public void openRiskLevelQuery() {
		// Launches RiskInformation for request 12282 with the risk-level query title, the same
		// wording as list entry 17.
		RiskInformation.launch(this, 12282, "风险级别查询");
	}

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
		titleBar.setTitle("开放基金");
		ListView list = (ListView) findViewById(R.id.TradeMenu_ListView);
		list.setAdapter(new ExpandableChildAdapter(this, menuItems));
		list.setOnItemClickListener(new FundMenuItemClick(this));
	}

	@Override
	public void loadData() {
	}

	@Override
	public void release() {
	}
}
