/*
 * If any quick-quantity box is checked, clears firstLoad before unchecking them, so the quantity
 * already entered is kept.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class MarEntrustToggleClick implements View.OnClickListener {
	final MarEntrust entrust;
	MarEntrustToggleClick(MarEntrust e) { entrust=e; }

	@Override
	public void onClick(View v) {
		if (entrust.isAnyNumChecked()) {
			entrust.firstLoad = false;
			entrust.uncheckNumBoxes();
		}
	}
}
