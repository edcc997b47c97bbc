/*
 * Stores the chosen spinner position in iFundEntrust.selectedIndex. When the selection is cleared
 * nothing is written, so the last stored index remains.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

class IFundEntrustSpinnerListener implements AdapterView.OnItemSelectedListener {
	
	final IFundEntrust iFundEntrust;
	
	IFundEntrustSpinnerListener(IFundEntrust iFundEntrust) {
		this.iFundEntrust = iFundEntrust;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		iFundEntrust.selectedIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
