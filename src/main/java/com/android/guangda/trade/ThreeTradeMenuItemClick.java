/*
 * Acts only on the last row, which it finds from the adapter's count so it tracks the list length;
 * every other row does nothing. The last row opens ThreeMarketLook with an empty scode extra.
 */
package com.android.guangda.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.trade.margin.ThreeMarketLook;

/**
 * 报价转让菜单：最后一项“意向行情查询”打开意向行情界面。
 */
class ThreeTradeMenuItemClick implements AdapterView.OnItemClickListener {
	final ThreeTradeMenu menu;

	ThreeTradeMenuItemClick(ThreeTradeMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == parent.getCount() - 1) {
			Bundle bundle = new Bundle();
			bundle.putString("scode", "");
			menu.openScreenWithData(ThreeMarketLook.class, bundle);
		}
	}
}
