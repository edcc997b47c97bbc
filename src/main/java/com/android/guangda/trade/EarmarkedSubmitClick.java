/*
 * Click handler that forwards the submit button press to EarmarkedEitor.submitEarmark.
 */
package com.android.guangda.trade;

import android.view.View;

class EarmarkedSubmitClick implements View.OnClickListener {
	final EarmarkedEitor earmarkedEitor;

	EarmarkedSubmitClick(EarmarkedEitor earmarkedEitor) {
		this.earmarkedEitor = earmarkedEitor;
	}

	@Override
	public void onClick(View v) {

		earmarkedEitor.submitEarmark();
	}// end onClick
}
