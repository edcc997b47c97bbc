/*
 * Routes menu taps. Position 0 opens MarColTransfer once the static MarColVerify.verified flag is
 * set, and MarColVerify before that. Position 1 opens MarginQuirys with margin_trading_mark 511,
 * and other positions do nothing.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class MarColMenuItemListener implements AdapterView.OnItemClickListener {

	final MarColMenu marColMenu;
	
	MarColMenuItemListener(MarColMenu marColMenu) {
		this.marColMenu = marColMenu;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			if (MarColVerify.verified)
				marColMenu.openScreen(MarColTransfer.class);
			else
				marColMenu.openScreen(MarColVerify.class);
			break;
		case 1:
			Bundle t = new Bundle();
			t.putInt("margin_trading_mark", 511);
			marColMenu.openScreenWithData(MarginQuirys.class, t);
			break;
		}
	}
	
}
