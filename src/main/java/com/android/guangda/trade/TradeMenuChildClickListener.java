/*
 * Maps a child click in the trade menu to a screen by folding the group and child into one key,
 * group*100+child. For example, group 1 child 3 gives 103, which opens HistoryQuiry with screenId
 * 11142. Some screens receive a screenId extra and others open without extras.
 */
package com.android.guangda.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.android.guangda.trade.margin.BargainTable;
import com.android.guangda.trade.margin.CancelTable;
import com.android.guangda.trade.margin.CapitalandHoldingTable;
import com.android.guangda.trade.margin.EntrustNew;
import com.android.guangda.trade.margin.EntrustTable;
import com.android.guangda.trade.margin.HistoryQuiry;
import com.android.guangda.trade.margin.Warrant;

/**
 * 普通交易菜单：项目编号为 分组*100+序号（见 TradeMenu 的分组和项目）。
 */
class TradeMenuChildClickListener implements ExpandableListView.OnChildClickListener {
	final TradeMenu menu;

	TradeMenuChildClickListener(TradeMenu menu) {
		this.menu = menu;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// This holds only while each group has fewer than 100 children; a child index of 100 or
		// more would collide with the next group's keys.
		switch (groupPosition * 100 + childPosition) {
		case 0: // 委托买入
			openWithScreenId(EntrustNew.class, 0);
			break;
		case 1: // 委托卖出
			openWithScreenId(EntrustNew.class, 1);
			break;
		case 2: // 委托撤单
			openWithScreenId(CancelTable.class, 3054);
			break;
		case 100: // 资金股份
			menu.openScreen(CapitalandHoldingTable.class);
			break;
		case 101: // 当日成交
			menu.openScreen(BargainTable.class);
			break;
		case 102: // 当日委托
			menu.openScreen(EntrustTable.class);
			break;
		case 103: // 历史成交
			openWithScreenId(HistoryQuiry.class, 11142);
			break;
		case 104: // 历史委托
			openWithScreenId(HistoryQuiry.class, 11136);
			break;
		case 105: // 资金流水
			openWithScreenId(HistoryQuiry.class, 11150);
			break;
		case 106: // 交割单
			openWithScreenId(HistoryQuiry.class, 11152);
			break;
		case 200: // 权证行权
			menu.openScreen(Warrant.class);
			break;
		default:
			// Unhandled keys return false so the list view applies its default click handling;
			// handled keys return true.
			return false;
		}
		return true;
	}

	/**
	 * Wraps the screenId in a new Bundle each time, so extras never carry over from one screen to
	 * another.
	 */
	private void openWithScreenId(Class<?> screen, int screenId) {
		Bundle bundle = new Bundle();
		bundle.putInt("screenId", screenId);
		menu.openScreenWithData(screen, bundle);
	}
}
