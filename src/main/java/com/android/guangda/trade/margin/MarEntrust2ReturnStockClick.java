/*
 * Return-stock button: a non-empty quantity opens MarEntrust2's confirm dialog, and an empty one
 * prompts for the quantity to return.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class MarEntrust2ReturnStockClick implements View.OnClickListener {
	final MarEntrust2 entrust2;
	MarEntrust2ReturnStockClick(MarEntrust2 e) { entrust2=e; }

	@Override
	public void onClick(View v) {
		// Only emptiness is tested here; the text is not parsed.
		if (entrust2.quantityInput.getText().toString().length() > 0) {
			
			entrust2.showConfirmDialog();
			
		}else{
			entrust2.showMessage("  请输入还券数量！");
		}
	}
}
