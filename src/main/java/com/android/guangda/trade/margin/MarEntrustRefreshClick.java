/*
 * Refresh button that resets the whole entrust form through MarEntrust's resetForm.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class MarEntrustRefreshClick implements View.OnClickListener {
	final MarEntrust entrust;
	MarEntrustRefreshClick(MarEntrust e) { entrust=e; }

	@Override
	public void onClick(View v) { entrust.resetForm(); }
}
