/*
 * Keeps InternationMarket.selectedIndex in step with the list selection and sets the selected
 * row's title colour to -1, which is opaque white as an ARGB int. When nothing is selected, the
 * index is reset to -1.
 */
package com.android.guangda.view;

import android.view.View;
import android.widget.AdapterView;

class MarketItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final InternationMarket market;

	MarketItemSelectedListener(InternationMarket market) {
		this.market = market;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int i, long
			id) {
		((MarketSubMenuViewHolder) view.getTag()).titleView.setTextColor(-1);
		market.selectedIndex = i;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		market.selectedIndex = -1;
	}
}
