/*
 * Spinner listener that stores the chosen position in the owner's outIndex and then calls
 * updateValidAmount.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 资金内转的转出账号：记下所选的行，并显示该账号的有效金额。
 */
class OutAccountSelectListener implements AdapterView.OnItemSelectedListener {

	final CapitalTransfer capitalTransfer;

	OutAccountSelectListener(CapitalTransfer capitalTransfer) {
		this.capitalTransfer = capitalTransfer;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Written first so it is already set when updateValidAmount runs.
		capitalTransfer.outIndex = position;
		capitalTransfer.updateValidAmount();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
