/*
 * Repay button: a non-empty repay amount opens MarEntrust2's confirm dialog, and an empty one
 * shows a prompt asking for it.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class MarEntrust2PayClick implements View.OnClickListener {
	final MarEntrust2 entrust2;
	MarEntrust2PayClick(MarEntrust2 e) { entrust2=e; }

	@Override
	public void onClick(View v) {
		// Only length is checked, so any text, even non-numeric, reaches the dialog.
		if (entrust2.repayAmountInput.getText().toString().length() > 0) {
			
			entrust2.showConfirmDialog();

		}else{
			entrust2.showMessage("  请输入还款金额！");
		}
	}
}
