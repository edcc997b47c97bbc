/*
 * Forwards a tap in the header's sub-market popup to FuturesFragment.selectMarket, using the list
 * position as the sub-market index.
 */
package com.android.guangda.view.main;

import android.view.View;
import android.widget.AdapterView;

class MarketItemClickListener implements AdapterView.OnItemClickListener {

	final FuturesFragment fragment;
	
	MarketItemClickListener(FuturesFragment _fragment) {
		this.fragment = _fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		fragment.selectMarket(position);
	}

}
