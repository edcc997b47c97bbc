/*
 * Re-queries the available amount on MarEntrust2 through queryAvailable whenever the spinner
 * reports a selection, whichever item it is.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

class MarEntrust2SpinnerSelect implements AdapterView.OnItemSelectedListener {
	
	final MarEntrust2 entrust2;
	MarEntrust2SpinnerSelect(MarEntrust2 e) { entrust2=e; }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		entrust2.queryAvailable();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
