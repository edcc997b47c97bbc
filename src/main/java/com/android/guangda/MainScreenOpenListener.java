/*
 * Clears TradeCodes.checked, which stops BaseThreadManager's 30 s trade requests. It then starts
 * NewMainScreen on page_index 100 with the menu shown and back disabled. FLAG_ACTIVITY_CLEAR_TOP
 * closes activities above an existing NewMainScreen, and the host is not finished here.
 */
package com.android.guangda;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.guangda.trade.protocol.TradeCodes;
import com.android.guangda.view.screen.NewMainScreen;

class MainScreenOpenListener implements DialogInterface.OnClickListener {
	final WarnActivity activity;

	MainScreenOpenListener(WarnActivity act) {
		activity = act;
	}

	public void onClick(DialogInterface dialog, int i) {
		TradeCodes.checked = false;
		Bundle out = new Bundle();
		out.putInt("page_index", 100);
		out.putBoolean("has_menu", true);
		out.putBoolean("can_back", false);
		Intent intent = new Intent();
		intent.setClass(activity, NewMainScreen.class);
		intent.putExtras(out);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}
}
