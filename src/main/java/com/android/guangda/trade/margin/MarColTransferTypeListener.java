/*
 * Maps the type spinner to transferType. Position 0 sets type 2, resets the entrust table and
 * shows it, while position 1 sets type 1 and hides the table. Inputs are cleared on every
 * selection, including other positions, which keep the current type.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

class MarColTransferTypeListener implements AdapterView.OnItemSelectedListener {

	final MarColTransfer marColTransfer;
	
	MarColTransferTypeListener(MarColTransfer marColTransfer) {
		this.marColTransfer = marColTransfer;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			marColTransfer.transferType = 2;
			marColTransfer.resetTable();
			marColTransfer.entrustTable.setVisibility(View.VISIBLE);
			break;
		case 1:
			marColTransfer.transferType = 1;
			marColTransfer.entrustTable.setVisibility(View.GONE);
			break;
		}
		marColTransfer.clearInputs();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
}
