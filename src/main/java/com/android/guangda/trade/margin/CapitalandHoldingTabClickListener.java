/*
 * One listener shared by the three currency tabs of CapitalandHoldingTable; it branches on the
 * clicked view's id and passes a 1028 code to showCurrency, and any view it does not match falls
 * through to "2".
 */
package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.R;

/**
 * Currency tabs: 人民币 is "0", 美元 "1" and 港币 "2" in field 1028.
 */
class CapitalandHoldingTabClickListener implements View.OnClickListener {
	final CapitalandHoldingTable owner;

	CapitalandHoldingTabClickListener(CapitalandHoldingTable owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.funkstock_rmb_button) {
			owner.showCurrency("0");
		} else if (id == R.id.funkstock_doller_button) {
			owner.showCurrency("1");
		} else {
			owner.showCurrency("2");
		}
	}
}
