package com.android.guangda.trade.margin;

import android.content.DialogInterface;

/**
 * Confirm button of the merge dialog: submits the merge.
 */
class CapitalMergeConfirmListener implements DialogInterface.OnClickListener {
	final CapitalMerge owner;

	CapitalMergeConfirmListener(CapitalMerge owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.submitMerge();
	}
}
