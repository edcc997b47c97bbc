/*
 * Maps each child of the margin menu's expandable list to a screen. Ordinary and credit trades go
 * to the entrust or transaction screens, and queries go to MarginQuirys and related screens. Most
 * entries carry a margin_trading_mark code in the bundle.
 */
package com.android.guangda.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.guangda.trade.margin.HoldQuiry;
import com.android.guangda.trade.margin.MarColTransfer;
import com.android.guangda.trade.margin.MarColVerify;
import com.android.guangda.trade.margin.MarContrQue;
import com.android.guangda.trade.margin.MarEntrust;
import com.android.guangda.trade.margin.MarginQuirys;
import com.android.guangda.trade.margin.MarginTabHost;
import com.android.guangda.trade.margin.MarginTransaction;

/**
 * 融资融券菜单：项目编号为 分组*100+序号，按 MarColTrade、MarCreTrade、MarComQuiry、MarColMenu 中同名功能打开界面。
 */
class MenuChildClickListener implements ExpandableListView.OnChildClickListener {
	final MarginMenu menu;

	MenuChildClickListener(MarginMenu menu) {
		this.menu = menu;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Group and child are combined as group*100+child. For example, group 2, child 3 gives
		// 203, the historical trade query. This works only while each group has fewer than 100
		// children.
		switch (groupPosition * 100 + childPosition) {
		case 0: // 普通买入
			openMark(MarEntrust.class, 101);
			break;
		case 1: // 普通卖出
			openMark(MarEntrust.class, 102);
			break;
		case 100: // 融资买入
			openMark(MarEntrust.class, 301);
			break;
		case 101: // 卖券还款
			openMark(MarEntrust.class, 302);
			break;
		case 102: // 现金还款
			openMark(MarginTransaction.class, 303);
			break;
		case 103: // 融券卖出
			openMark(MarEntrust.class, 304);
			break;
		case 104: // 买券还券
			openMark(MarEntrust.class, 305);
			break;
		case 105: // 现券还券
			openMark(MarginTransaction.class, 306);
			break;
		case 106: // 委托撤单
			openMark(MarginQuirys.class, 401);
			break;
		case 200: // 资金股份
			// Some entries open without a bundle, so they get no margin_trading_mark.
			menu.openScreen(HoldQuiry.class);
			break;
		case 201: // 当日成交
			openMark(MarginQuirys.class, 504);
			break;
		case 202: // 当日委托
			openMark(MarginQuirys.class, 503);
			break;
		case 203: // 历史成交
			openMark(MarginQuirys.class, 7002);
			break;
		case 204: // 历史委托
			openMark(MarginQuirys.class, 7001);
			break;
		case 205: // 资产负债查询
			openMark(MarginTabHost.class, 505);
			break;
		case 206: // 合约查询
			menu.openScreen(MarContrQue.class);
			break;
		case 207: // 融券券源查询
			openMark(MarginQuirys.class, 508);
			break;
		case 208: // 标的证券查询
			openMark(MarginQuirys.class, 509);
			break;
		case 209: // 担保品证券查询
			openMark(MarginQuirys.class, 510);
			break;
		case 210: // 资金流水
			openMark(MarginQuirys.class, 7003);
			break;
		case 300: // 担保品划转
			// The collateral transfer opens directly once MarColVerify.verified is true; otherwise
			// the verification screen opens first.
			menu.openScreen(MarColVerify.verified ? MarColTransfer.class : MarColVerify.class);
			break;
		case 301: // 担保品划转撤单
			openMark(MarginQuirys.class, 511);
			break;
		// Returning false for unknown positions reports the click as unhandled, so the default
		// handling applies.
		default:
			return false;
		}
		return true;
	}

	/**
	 * Puts the mark in a new bundle under margin_trading_mark and opens the screen through the
	 * menu.
	 */
	private void openMark(Class<?> screen, int mark) {
		Bundle bundle = new Bundle();
		bundle.putInt("margin_trading_mark", mark);
		menu.openScreenWithData(screen, bundle);
	}
}
