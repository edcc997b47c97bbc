package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * Tapping a fund company asks whether to open an account there.
 */
class FundCompanyItemClickListener implements AdapterView.OnItemClickListener {
	final FundCompanyTable owner;

	FundCompanyItemClickListener(FundCompanyTable owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		owner.confirmOpen(position);
	}
}
