/*
 * Refresh button handler whose only action is to ask the owner to reset its input.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class ForeignRefreshClickListener implements View.OnClickListener {

	final EntrustForeign owner;

	ForeignRefreshClickListener(EntrustForeign owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.resetInput();
	}
}
