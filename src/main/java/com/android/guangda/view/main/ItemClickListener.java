/*
 * Opens the grid entry at a fixed position after setting TradeLogin.loginFromMenu. An entry whose
 * sgamer value is non-empty and not the text "null" goes to AppUtils.openOrInstallApp with its
 * link. Any other entry registers HomeFragment as MenuNavigator's screen callback, then goes to
 * AppUtils.openMenuItem with the whole list and the position.
 */
package com.android.guangda.view.main;

import android.view.View;

import com.android.guangda.WindowsManager;
import com.android.guangda.trade.TradeLogin;
import com.android.guangda.trade.protocol.MenuNavigator;
import com.android.guangda.util.AppUtils;

class ItemClickListener implements View.OnClickListener {

	final GridAdapter adapter;
	private final int position;

	ItemClickListener(GridAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		TradeLogin.loginFromMenu = true;
		String sgamerStr = adapter.items.get(position).getSgamer();
		String linkurl = adapter.items.get(position).getLinkurl();
		if (sgamerStr != null && !sgamerStr.equals("")
				&& !sgamerStr.equals("null")) {
			AppUtils.openOrInstallApp(adapter.home.getActivity(),
					sgamerStr, linkurl);
		} else {
			MenuNavigator.setScreenCallback(adapter.home);
			AppUtils.openMenuItem((WindowsManager) adapter.home.getActivity(), adapter.items, position);
		}
	}

}
