/*
 * Stores the chosen spinner position in iFundAtone.selectedIndex. When the selection is cleared
 * nothing is written, so the last stored index remains.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

class IFundAtoneSpinnerListener implements AdapterView.OnItemSelectedListener {
	
	final IFundAtone iFundAtone;
	
	IFundAtoneSpinnerListener(IFundAtone iFundAtone) {
		this.iFundAtone = iFundAtone;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		iFundAtone.selectedIndex = position;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
}
