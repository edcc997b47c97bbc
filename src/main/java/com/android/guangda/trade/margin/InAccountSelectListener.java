/*
 * Keeps CapitalTransfer.inIndex equal to the selected position of the inbound-account spinner.
 * Clearing the selection leaves the last index in place.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 资金内转的转入账户下拉框：记下选中的位置。
 */
class InAccountSelectListener implements AdapterView.OnItemSelectedListener {

	final CapitalTransfer capitalTransfer;

	InAccountSelectListener(CapitalTransfer capitalTransfer) {
		this.capitalTransfer = capitalTransfer;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		capitalTransfer.inIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
