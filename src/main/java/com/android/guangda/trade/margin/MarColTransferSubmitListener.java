/*
 * Validates the transfer form. An empty stock code or quantity shows message 3, which takes
 * precedence over the length check. A code other than six characters long shows message 1;
 * otherwise showConfirmDialog runs.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class MarColTransferSubmitListener implements View.OnClickListener {

	final MarColTransfer marColTransfer;
	
	MarColTransferSubmitListener(MarColTransfer marColTransfer) {
		this.marColTransfer = marColTransfer;
	}
	
	@Override
	public void onClick(View v) {
		if (marColTransfer.stockCodeEdit.getText().length() == 0 
				|| marColTransfer.stockCodeEdit.getText().length() == 0
				|| marColTransfer.quantityEdit.getText().length() == 0)
			marColTransfer.showMessageRes(3);
		else if (marColTransfer.stockCodeEdit.getText().length() != 6)
			marColTransfer.showMessageRes(1);
		else
			marColTransfer.showConfirmDialog();
	}
	
}
