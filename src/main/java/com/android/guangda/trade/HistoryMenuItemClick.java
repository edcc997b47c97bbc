/*
 * Opens HistoryQuiry for the tapped history-menu row, choosing by position: each of rows 0 to 5
 * passes its own screenId in the Bundle, and any other position does nothing. The label is never
 * read, so reordering the menu list changes which query each row opens.
 */
package com.android.guangda.trade;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.trade.margin.HistoryQuiry;

class HistoryMenuItemClick implements AdapterView.OnItemClickListener {
	final HistoryMenu historyMenu;

	HistoryMenuItemClick(HistoryMenu historyMenu) {
		this.historyMenu = historyMenu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			// Each case builds a fresh Bundle, so no screenId from an earlier tap carries over.
			Bundle bundle0 = new Bundle();
			bundle0.putInt("screenId",
					11142);
			historyMenu.openScreenWithData(HistoryQuiry.class, bundle0);
			
			break;
		case 1:
			Bundle bundle1 = new Bundle();
			bundle1.putInt("screenId", 11136);
			historyMenu.openScreenWithData(HistoryQuiry.class, bundle1);
			break;
		case 2:
			Bundle bundle2 = new Bundle();
			bundle2.putInt("screenId",
					11150);
			historyMenu.openScreenWithData(HistoryQuiry.class, bundle2);
			break;
		case 3:
			Bundle bundle3 = new Bundle();
			bundle3.putInt("screenId",
					11148);
			historyMenu.openScreenWithData(HistoryQuiry.class, bundle3);
			
			break;
		case 4:
			Bundle bundle4 = new Bundle();
			bundle4.putInt("screenId",
					12024);
			historyMenu.openScreenWithData(HistoryQuiry.class, bundle4);
			
			break;
		case 5:
			Bundle bundle5 = new Bundle();
			bundle5.putInt("screenId",
					11152);
			historyMenu.openScreenWithData(HistoryQuiry.class, bundle5);
			
			break;

		}
	}
}
