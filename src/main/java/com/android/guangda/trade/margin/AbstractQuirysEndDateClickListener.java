/*
 * Shows the owner's end-date picker, dialog id 1, which onCreateDialog builds with the end-date
 * listener.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class AbstractQuirysEndDateClickListener implements View.OnClickListener {

	final AbstractQuirys owner;

	AbstractQuirysEndDateClickListener(AbstractQuirys owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Opens the owner's dialog with id 1.
		owner.showDialog(1);
	}
}
