/*
 * Selection listener that stores the chosen position in selectedIndex and then recomputes
 * entrustMode via computeEntrustMode.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

class NewShareEntrustItemSelectedListener implements AdapterView.OnItemSelectedListener{
	NewShareEntrustItemSelectedListener(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		newShareEntrust.selectedIndex = pos;
		// The position is stored first, so any read of selectedIndex inside computeEntrustMode
		// sees the new value.
		newShareEntrust.entrustMode = newShareEntrust.computeEntrustMode();
	}
	/**
	 * Losing the selection leaves both fields unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
}
