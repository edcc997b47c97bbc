/*
 * A manual account choice turns off automatic account selection, stores the spinner position in
 * pendingCount and refreshes accountArgs from currentAccountArgs.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

class MarEntrustSpinnerSelect implements AdapterView.OnItemSelectedListener {
	final MarEntrust entrust;
	MarEntrustSpinnerSelect(MarEntrust e) { entrust=e; }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		entrust.autoSelectAccount = false;
	entrust.pendingCount = position;
	entrust.accountArgs = entrust.currentAccountArgs();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }
}
