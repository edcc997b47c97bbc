/*
 * Click handler that empties MarEntrust2's amount input by calling its clearAmount method.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class MarEntrust2ClearAmountClick implements View.OnClickListener {
	final MarEntrust2 entrust2;
	MarEntrust2ClearAmountClick(MarEntrust2 e) { entrust2=e; }

	@Override
	public void onClick(View v) {
		entrust2.clearAmount();
	}
}
