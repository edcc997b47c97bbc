package com.android.guangda.trade.margin;

import android.view.View;

class MarEntrust2ActionClick implements View.OnClickListener {
	final MarEntrust2 entrust2;
	MarEntrust2ActionClick(MarEntrust2 e) { entrust2=e; }

	@Override
	public void onClick(View v) {
		// Clears only the amount; the rest of the form is unchanged.
		entrust2.clearAmount();
	}
}
