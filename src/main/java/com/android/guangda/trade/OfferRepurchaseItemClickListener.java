/*
 * Forwards a tap on the repurchase menu to the menu's openFunction using the label in the row's
 * child_tv text view, so the row's position and id play no part in choosing the function.
 */
package com.android.guangda.trade;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.guangda.R;

/**
 * 报价回购菜单：按所点项的文字打开对应功能。
 */
class OfferRepurchaseItemClickListener implements AdapterView.OnItemClickListener {
	final OfferRepurchaseMenu menu;

	OfferRepurchaseItemClickListener(OfferRepurchaseMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		menu.openFunction(((TextView) view.findViewById(R.id.child_tv)).getText().toString());
	}
}
