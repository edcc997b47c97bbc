/*
 * Opens the detail screen for a tapped message's stock. It makes that stock the only entry in
 * AppState's code list and bundles its code and name with fixed navigation flags. It then opens
 * NewMainScreen through the adapter's WindowsManager, and only afterwards attaches that manager to
 * MinuteScreen.
 */
package com.android.guangda.adapter;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.AppState;
import com.android.guangda.view.MinuteScreen;
import com.android.guangda.view.screen.NewMainScreen;
import com.android.guangda.vo.PublicMessage;

class MessageClickListener implements View.OnClickListener {
	final MessageAdapter adapter;
	private final PublicMessage message;

	MessageClickListener(MessageAdapter adapter, PublicMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		// Index 0 selects the single code stored just below.
		AppState.stockIndex = 0;
		AppState.stockCodes = new String[1];
		AppState.stockCodes[0] = message.getStockCode();
		Bundle data = new Bundle();
		data.putString("code", message.getStockCode());
		data.putString("name", message.getStockName());
		data.putInt("page_index", 220);
		data.putBoolean("has_menu", false);
		data.putBoolean("can_back", true);

		adapter.windowsManager.openScreenWithData(NewMainScreen.class, data);
		MinuteScreen.attachManager(adapter.windowsManager);
	}
}
