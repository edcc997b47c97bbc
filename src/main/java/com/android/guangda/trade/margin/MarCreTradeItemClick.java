/*
 * Turns a tapped row of the margin trading menu into a screen launch. Each of positions 0 to 5
 * puts a mark from 301 to 306 under "margin_trading_mark" in a Bundle. It then opens MarEntrust or
 * MarginTransaction through the trade screen's openScreenWithData.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class MarCreTradeItemClick implements AdapterView.OnItemClickListener {
	final MarCreTrade trade;

	MarCreTradeItemClick(MarCreTrade mt) {
		trade = mt;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions 2 and 5 (marks 303 and 306) open MarginTransaction, and the other four open
		// MarEntrust. Any position above 5 falls to default and nothing opens.
		switch (position) {
		case 0:
			Bundle b1 = new Bundle();
			b1.putInt("margin_trading_mark", 301);
			trade.openScreenWithData(MarEntrust.class, b1);
			break;
		case 1:
			Bundle b2 = new Bundle();
			b2.putInt("margin_trading_mark", 302);
			trade.openScreenWithData(MarEntrust.class, b2);
			break;
		case 2:
			Bundle b3 = new Bundle();
			b3.putInt("margin_trading_mark", 303);
			trade.openScreenWithData(MarginTransaction.class, b3);
			break;
		case 3:
			Bundle b4 = new Bundle();
			b4.putInt("margin_trading_mark", 304);
			trade.openScreenWithData(MarEntrust.class, b4);
			break;
		case 4:
			Bundle b5 = new Bundle();
			b5.putInt("margin_trading_mark", 305);
			trade.openScreenWithData(MarEntrust.class, b5);
			break;
		case 5:
			Bundle b6 = new Bundle();
			b6.putInt("margin_trading_mark", 306);
			trade.openScreenWithData(MarginTransaction.class, b6);
			break;
		default:
			break;
		}
	}
}
