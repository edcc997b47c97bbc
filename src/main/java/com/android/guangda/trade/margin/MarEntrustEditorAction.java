/*
 * On the keyboard Done action, when a stock name is shown, recomputes the buyable quantity from
 * canMoney and the entered price.
 */
package com.android.guangda.trade.margin;

import static com.android.guangda.util.GraphicsUtil.parseDouble;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class MarEntrustEditorAction implements TextView.OnEditorActionListener {
	final MarEntrust entrust;
	MarEntrustEditorAction(MarEntrust e) { entrust=e; }

	@Override
	public boolean onEditorAction(TextView v, int actionId,
			KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			if (entrust.stockNameText.getText().toString() != null
					&& !entrust.stockNameText.getText().toString()
							.equals("")) {
				if (entrust.canMoney > 0
						&& parseDouble(entrust.priceEdit.getText().toString()) > 0) {

					// Floors to whole lots of 100: canMoney 10000 at price 3.3 gives 3030.3, /100
					// is 30.3, cast to 30, times 100 is 3000.
					entrust.canNumValue.setText((long) (entrust.canMoney
							/ parseDouble(entrust.priceEdit.getText()
									.toString()) / 100)
							* 100 + "");
				}
			}
		}
		// Returning false leaves the Done action unconsumed.
		return false;
	}
}
