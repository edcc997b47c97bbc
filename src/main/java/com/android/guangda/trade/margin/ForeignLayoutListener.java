/*
 * Global layout listener that uses owner.flagTrue to act once each time the height gap returns to
 * 100 or less. While the gap exceeds 100 the flag is false. On the first small-gap layout after
 * that, it hides the keyboard if the code field has focus, or requests an order price if the price
 * field has focus and the code and price are filled.
 */
package com.android.guangda.trade.margin;

import android.util.Log;
import android.view.ViewTreeObserver;

class ForeignLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final EntrustForeign owner;

	ForeignLayoutListener(EntrustForeign owner) {
		this.owner = owner;
	}

	@Override
	public void onGlobalLayout() {

		// Example: a root height of 1920 against an owner.rootView height of 1100 gives 820, which
		// takes the first branch.
		int heightDiff = owner.rootView.getRootView().getHeight() - owner.rootView.getHeight();

		// 高度差大于100视为键盘弹起
		if (heightDiff > 100) {
			Log.d("aaaaa", "heightDiff=" + heightDiff);

			owner.flagTrue = false;

		} else {
			Log.d("aaaaa", "heightDiff=" + heightDiff);

			if (owner.stockCodeText.isFocused() && !owner.flagTrue) {
				owner.hideKeyboard();

			} else if (owner.priceEdit.isFocused() && !owner.flagTrue) {

				if (owner.stockCodeText.getText().length() > 0
						&& owner.priceEdit.getText().length() > 0
						&& (owner.screenId == 0 || (owner.screenId == 2 && owner.entrustDirection
								.equals("0")))) {
					owner.requestOrderPrice();
				}

			}
			// Set after the checks, so later small-gap layouts do nothing until the gap grows past
			// 100 again.
			owner.flagTrue = true;

		}
	}
}
