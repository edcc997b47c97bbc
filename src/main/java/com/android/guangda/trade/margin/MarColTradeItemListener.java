/*
 * Routes trade menu taps to MarEntrust. Positions 0 and 1 open the same screen and differ only in
 * the margin_trading_mark they pass, 101 and 102; other positions do nothing.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class MarColTradeItemListener implements AdapterView.OnItemClickListener {

	final MarColTrade marColTrade;
	
	MarColTradeItemListener(MarColTrade marColTrade) {
		this.marColTrade = marColTrade;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			Bundle b = new Bundle();
			b.putInt("margin_trading_mark", 101);
			marColTrade.openScreenWithData(MarEntrust.class, b);
			break;
		case 1:
			Bundle bb = new Bundle();
			bb.putInt("margin_trading_mark", 102);
			marColTrade.openScreenWithData(MarEntrust.class, bb);
			break;
		}
	}
	
}
