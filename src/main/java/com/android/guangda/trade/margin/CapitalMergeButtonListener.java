package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.R;

/**
 * CapitalMerge buttons: confirm asks before merging, detail opens the account table.
 */
class CapitalMergeButtonListener implements View.OnClickListener {
	final CapitalMerge owner;

	CapitalMergeButtonListener(CapitalMerge owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			owner.showConfirmDialog();
		} else {
			owner.openDetailTable();
		}
	}
}
