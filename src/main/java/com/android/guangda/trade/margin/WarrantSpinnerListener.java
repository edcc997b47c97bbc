/*
 * On a new account choice, requeries the exercisable volume, but only when nameEdit is filled,
 * meaning a warrant lookup has succeeded.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

/**
 * 换股东账号后，已查到的权证按新账号重新查可行权数量。
 */
class WarrantSpinnerListener implements AdapterView.OnItemSelectedListener {
	final Warrant warrant;

	WarrantSpinnerListener(Warrant warrant) {
		this.warrant = warrant;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// With an empty name nothing is sent, so changing account before entering a code costs no
		// request.
		if (warrant.nameEdit.getText().length() > 0) {
			warrant.sendConfirmRequest();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
