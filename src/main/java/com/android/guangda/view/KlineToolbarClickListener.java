/*
 * Handles popup-menu clicks by view tag: 10 finishes the screen, 11 starts stock search, and any
 * other tag is ignored.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.view.View;

import com.android.guangda.widget.PopupMenuListener;

class KlineToolbarClickListener implements PopupMenuListener {
	final KlineScreen owner;

	KlineToolbarClickListener(KlineScreen screen) {
		owner = screen;
	}

	@Override
	public void onMenuClick(View view) {
		// Each menu view must carry an Integer tag; a null tag or another type throws here.
		int type = (Integer) view.getTag();

		switch (type) {
			case 10:
				owner.finish();
				break;
			case 11:
				Intent intent = new Intent(owner, SearchStockScreen.class);
				owner.startActivity(intent);
				break;
		}
	}
}
