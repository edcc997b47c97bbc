/*
 * Click handler that calls NewShareEntrust.clearInputs with no check first, so it runs even when
 * fields are empty.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class NewShareEntrustClearListener implements View.OnClickListener{
	NewShareEntrustClearListener(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void onClick(View view) {
		newShareEntrust.clearInputs();
	}
}
