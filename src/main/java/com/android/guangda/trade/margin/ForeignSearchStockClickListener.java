/*
 * Search button handler that opens SearchStockScreen with searchType 4 and waits for a result
 * under request code 100. It does nothing when the screen id is 2 or when an initial code was
 * supplied.
 */
package com.android.guangda.trade.margin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.guangda.view.SearchStockScreen;

class ForeignSearchStockClickListener implements View.OnClickListener {

	final EntrustForeign owner;

	ForeignSearchStockClickListener(EntrustForeign owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.screenId == 2
				|| (owner.initialCode != null && owner.initialCode.length() > 0)) {

		} else {
			Intent intent = new Intent(owner,
					SearchStockScreen.class);
			Bundle bundle = new Bundle();
			bundle.putInt("searchType", 4);
			intent.putExtras(bundle);
			owner.startActivityForResult(intent, 100);
		}

	}
}
