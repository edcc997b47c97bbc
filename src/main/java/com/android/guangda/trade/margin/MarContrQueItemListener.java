/*
 * Routes four list positions to MarginQuirys: 0 and 1 pass margin_trading_mark 506 and 507, and 2
 * and 3 pass 512 and 513. This list skips 508 to 511, which the other menus here pass, and other
 * positions do nothing.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class MarContrQueItemListener implements AdapterView.OnItemClickListener {
	
	final MarContrQue marContrQue;
	
	MarContrQueItemListener(MarContrQue marContrQue) {
		this.marContrQue = marContrQue;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			Bundle t = new Bundle();
			t.putInt("margin_trading_mark", 506);
			marContrQue.openScreenWithData(MarginQuirys.class, t);
			break;
		case 1:
			Bundle tt = new Bundle();
			tt.putInt("margin_trading_mark", 507);
			marContrQue.openScreenWithData(MarginQuirys.class, tt);
			break;
		case 2:
			Bundle ttt = new Bundle();
			ttt.putInt("margin_trading_mark", 512);
			marContrQue.openScreenWithData(MarginQuirys.class, ttt);
			break;
		case 3:
			Bundle tttt = new Bundle();
			tttt.putInt("margin_trading_mark", 513);
			marContrQue.openScreenWithData(MarginQuirys.class, tttt);
			break;
		}
	}
	
}
