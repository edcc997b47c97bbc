/*
 * TextWatcher for NewShareEntrust: after each edit it either posts a loadEntrust task for a
 * six-character entry or clears stock info, and during each edit it resyncs priceText and the
 * price-fill and holding-check flags from the current fields.
 */
package com.android.guangda.trade.margin;

import android.text.Editable;
import android.text.TextWatcher;

class NewShareEntrustTextWatcher implements TextWatcher{
	NewShareEntrustTextWatcher(NewShareEntrust ne){
		newShareEntrust = ne;
	}
	final NewShareEntrust newShareEntrust;
	@Override
	public void afterTextChanged(Editable editable) {
		// A full code is looked up once the field has settled; any other length drops the old
		// stock's name and quotes.
		if (editable.length() == 6) {
			// Posting to stockCodeEdit defers loadEntrust to the UI message queue, so it runs
			// after this text change has finished rather than inside it.
			newShareEntrust.stockCodeEdit.post(new NewShareEntrustRefreshTask(newShareEntrust, editable.toString()));
		} else {
			newShareEntrust.clearStockInfo();
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {	
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// priceText is refreshed from priceEdit on every change to the watched field, whichever
		// field that is.
		newShareEntrust.priceText = newShareEntrust.priceEdit.getText().toString();
		if (newShareEntrust.priceEdit.getText().toString().length() == 0) {
			// An empty price resets the fill state to index 0 with the flag off.
			newShareEntrust.priceFillState.fillIndex = 0;
			newShareEntrust.priceFillState.fillFlag = false;
		}
		// Only with six characters in stockCodeEdit: holdingCount 0 sets needsHoldingCheck for
		// either order type; with holdings, an orderType other than 卖出 resets the fill state to
		// index 0 with the flag on, and 卖出 changes nothing.
		if (newShareEntrust.stockCodeEdit.getText().toString().length() == 6){
			if ("卖出".equals(newShareEntrust.orderType)){
				if (newShareEntrust.holdingCount == 0){
					 newShareEntrust.needsHoldingCheck = true;
				}
			}else {
				if (newShareEntrust.holdingCount == 0) {
					 newShareEntrust.needsHoldingCheck = true;
				}else{
					newShareEntrust.priceFillState.fillIndex = 0;
					newShareEntrust.priceFillState.fillFlag = true;
				}
			}
		}
	}
}
