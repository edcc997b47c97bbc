package com.android.guangda.trade.margin;

import android.view.View;

/**
 * Query button: runs the query again from the first page with the dates shown.
 */
class AbstractQuirysQueryListener implements View.OnClickListener {
	final AbstractQuirys owner;

	AbstractQuirysQueryListener(AbstractQuirys owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.refresh();
	}
}
