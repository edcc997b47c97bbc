/*
 * Routes positions 0 to 12 of a margin query menu. Most entries open MarginQuirys with a
 * margin_trading_mark, but the marks do not follow list order: positions 3, 5, 11 and 12 use
 * 7000-range marks between the 500-range ones. A new entry therefore needs both its position and
 * its mark checked. Positions above 12 are ignored.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class MarComQuiryItemListener implements AdapterView.OnItemClickListener {

	final MarComQuiry marComQuiry;
	
	MarComQuiryItemListener(MarComQuiry marComQuiry) {
		this.marComQuiry = marComQuiry;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// each entry opens a query page selected by its margin_trading_mark
		switch (position) {
		case 0:
			Bundle t0 = new Bundle();
			t0.putInt("margin_trading_mark", 501);
			marComQuiry.openScreenWithData(MarginQuirys.class, t0);
			break;
		case 1:
			Bundle t1 = new Bundle();
			t1.putInt("margin_trading_mark", 502);
			marComQuiry.openScreenWithData(MarginQuirys.class, t1);
			break;
		case 2:
			Bundle t2 = new Bundle();
			t2.putInt("margin_trading_mark", 503);
			marComQuiry.openScreenWithData(MarginQuirys.class, t2);
			break;
		// Position 3 jumps to 7001, while position 4 resumes with 504.
		case 3:
			Bundle t3 = new Bundle();
			t3.putInt("margin_trading_mark", 7001);
			marComQuiry.openScreenWithData(MarginQuirys.class, t3);
			break;
		case 4:
			Bundle t4 = new Bundle();
			t4.putInt("margin_trading_mark", 504);
			marComQuiry.openScreenWithData(MarginQuirys.class, t4);
			break;
		case 5:
			Bundle t5 = new Bundle();
			t5.putInt("margin_trading_mark", 7002);
			marComQuiry.openScreenWithData(MarginQuirys.class, t5);
			break;
		// The only entry that opens MarginTabHost, though it still passes a mark, 505.
		case 6:
			Bundle t6 = new Bundle();
			t6.putInt("margin_trading_mark", 505);
			marComQuiry.openScreenWithData(MarginTabHost.class, t6);
			break;
		// Opens MarContrQue with no bundle and therefore no mark.
		case 7:
			marComQuiry.openScreen(MarContrQue.class);
			break;
		case 8:
			Bundle t8 = new Bundle();
			t8.putInt("margin_trading_mark", 508);
			marComQuiry.openScreenWithData(MarginQuirys.class, t8);
			break;
		case 9:
			Bundle t9 = new Bundle();
			t9.putInt("margin_trading_mark", 509);
			marComQuiry.openScreenWithData(MarginQuirys.class, t9);
			break;
		case 10:
			Bundle t10 = new Bundle();
			t10.putInt("margin_trading_mark", 510);
			marComQuiry.openScreenWithData(MarginQuirys.class, t10);
			break;
		case 11:
			Bundle t11 = new Bundle();
			t11.putInt("margin_trading_mark", 7003);
			marComQuiry.openScreenWithData(MarginQuirys.class, t11);
			break;
		// Position 12 passes 7005; no entry here passes 7004.
		case 12:
			Bundle t12 = new Bundle();
			t12.putInt("margin_trading_mark", 7005);
			marComQuiry.openScreenWithData(MarginQuirys.class, t12);
			break;
		}
	}
	
}
