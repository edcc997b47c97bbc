/*
 * Spinner selection handler that records the chosen position on the owner. When stockList has
 * entries, it also copies that row's TradeLogin.extraKeyA value into orderType.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.trade.TradeLogin;

import java.util.Map;

class ForeignItemSelectedListener implements AdapterView.OnItemSelectedListener {

	final EntrustForeign owner;

	ForeignItemSelectedListener(EntrustForeign owner) {
		this.owner = owner;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		owner.selectedIndex = position;

		if (owner.stockList != null && owner.stockList.size() > 0) {
			// Assumes stockList is indexed like the spinner's items; a position past its end, or a
			// row without the key, throws.
			@SuppressWarnings("rawtypes")
			Map map = owner.stockList.get(position);
			owner.orderType = map.get(TradeLogin.extraKeyA).toString();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
