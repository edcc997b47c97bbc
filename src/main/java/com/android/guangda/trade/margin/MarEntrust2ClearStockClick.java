/*
 * Click handler that asks MarEntrust2 to clear its stock inputs through clearStockInputs.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class MarEntrust2ClearStockClick implements View.OnClickListener {
	final MarEntrust2 entrust2;
	MarEntrust2ClearStockClick(MarEntrust2 e) { entrust2=e; }

	@Override
	public void onClick(View v) {
		entrust2.clearStockInputs();
	}
}
