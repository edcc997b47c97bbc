/*
 * Checks the ThreeEntrust form before sending: any empty code, price or amount field gives warning
 * 0, a code that is not exactly six characters gives warning 1, and sendEntrust runs only when
 * both checks pass.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class EntrustValidateListener implements View.OnClickListener {
	final ThreeEntrust threeEntrust;

	EntrustValidateListener(ThreeEntrust threeEntrust) {
		this.threeEntrust = threeEntrust;
	}

	public void onClick(View view) {
		if ((this.threeEntrust.codeEdit.getText().length() == 0)
				|| (this.threeEntrust.priceEdit.getText().length() == 0)
				|| (this.threeEntrust.amountEdit.getText().length() == 0)) {
			this.threeEntrust.showWarning(0);
		} else if (this.threeEntrust.codeEdit.getText().length() != 6) {
			this.threeEntrust.showWarning(1);
		} else {
			this.threeEntrust.sendEntrust();
		}
	}
}
