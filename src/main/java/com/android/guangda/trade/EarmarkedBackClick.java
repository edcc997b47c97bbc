/*
 * Click handler that calls exitEditor on the EarmarkedEitor it was built with.
 */
package com.android.guangda.trade;

import android.view.View;

class EarmarkedBackClick implements View.OnClickListener {
	final EarmarkedEitor earmarkedEitor;

	EarmarkedBackClick(EarmarkedEitor earmarkedEditor) {
		this.earmarkedEitor = earmarkedEditor;
	}

	@Override
	public void onClick(View v) {

		earmarkedEitor.exitEditor();
		

	}// end onClick
}
