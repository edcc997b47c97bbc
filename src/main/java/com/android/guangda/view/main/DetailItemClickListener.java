/*
 * Opens MinuteScreen for one stock from the morning-post detail list. Each instance keeps the code
 * and name of the row it was bound to and, on click, passes them in a bundle under "code" and
 * "name", then attaches the detail screen to MinuteScreen.
 */
package com.android.guangda.view.main;

import android.os.Bundle;
import android.view.View;

import com.android.guangda.view.MinuteScreen;

class DetailItemClickListener implements View.OnClickListener {
	final DetailListAdapter owner;
	private final String stockCode;
	private final String stockName;
	
	DetailItemClickListener(DetailListAdapter owner, String symbol, String stockName) {
		this.owner = owner;
		this.stockCode = symbol;
		this.stockName = stockName;
	}
	@Override
	public void onClick(View v) {
		Bundle args = new Bundle();
		args.putString("code", this.stockCode);
		args.putString("name", this.stockName);
		owner.screen.openScreenWithData(MinuteScreen.class, args);
		MinuteScreen.attachManager(owner.screen);
	}
}
