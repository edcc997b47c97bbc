package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.R;

/**
 * The order button asks for confirmation; the clear button empties the form.
 */
class EntrustNewClickListener implements View.OnClickListener {

	final EntrustNew owner;

	EntrustNewClickListener(EntrustNew owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.operate_btn) {
			owner.confirmEntrust();
		} else {
			owner.clearInputs();
		}
	}
}
