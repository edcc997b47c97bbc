package com.android.guangda.trade.margin;

import android.view.View;

class QuirysDialogClickListener2 implements View.OnClickListener {

	final AbstractQuirys owner;

	QuirysDialogClickListener2(AbstractQuirys owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// Opens the owner's dialog with id 1.
		owner.showDialog(1);
	}
}
