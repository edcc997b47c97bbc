package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.R;

/**
 * The submit button asks for confirmation; the clear button empties the form.
 */
class FundEntrustClickListener implements View.OnClickListener {
	final FundEntrust owner;

	FundEntrustClickListener(FundEntrust owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mf_btsg) {
			owner.confirmEntrust();
		} else {
			owner.clearInputs();
		}
	}
}
