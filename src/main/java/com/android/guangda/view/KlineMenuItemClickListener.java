/*
 * Routes taps on the K-line screen's menu list to other screens, packing the screen's stock name
 * and code, and for some rows its type, into a Bundle. Row 0 opens PankouInformationScreen through
 * the screen's own openScreenWithData, and row 2 starts PlateLinkage. Rows 3 and 4 open
 * MinuteScreen with tab_fragment 1 or 2 and CLEAR_TOP. Row 1, and any position above 4, does
 * nothing.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class KlineMenuItemClickListener implements AdapterView.OnItemClickListener {
	final KlineScreen owner;

	KlineMenuItemClickListener(KlineScreen screen) {
		owner = screen;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle b = new Bundle();
		// name always carries stockName and code carries stockCode.
		if (position == 0) {
			b.putString("name", owner.stockName);
			b.putString("code", owner.stockCode);
			owner.openScreenWithData(PankouInformationScreen.class, b);
		} else if (position == 1) {

		} else if (position == 2) {
			b.putString("name", owner.stockName);
			b.putString("code", owner.stockCode);
			Intent intent = new Intent();
			intent.putExtras(b);
			intent.setClass(owner, PlateLinkage.class);
			owner.startActivity(intent);
		} else if (position == 3) {
			b.putString("code", owner.stockCode);
			b.putString("name", owner.stockName);
			// stockType travels under the key isStock, next to tab_fragment, which tells rows 3
			// and 4 apart.
			b.putInt("isStock", owner.stockType);
			b.putInt("tab_fragment", 1);
			Intent intent = new Intent();
			// CLEAR_TOP reuses a MinuteScreen already in the task and closes the activities above
			// it, instead of stacking a second copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(b);
			intent.setClass(owner, MinuteScreen.class);
			owner.startIntent(intent);
		} else if (position == 4) {
			b.putString("code", owner.stockCode);
			b.putString("name", owner.stockName);
			b.putInt("isStock", owner.stockType);
			b.putInt("tab_fragment", 2);
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtras(b);
			intent.setClass(owner, MinuteScreen.class);
			owner.startIntent(intent);
		}
	}

}
