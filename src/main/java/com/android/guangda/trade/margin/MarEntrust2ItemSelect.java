/*
 * Keeps MarEntrust2's accountInfo field in step with the account picker on each selection.
 */
package com.android.guangda.trade.margin;

import android.view.View;
import android.widget.AdapterView;

class MarEntrust2ItemSelect implements AdapterView.OnItemSelectedListener {
	final MarEntrust2 entrust2;
	MarEntrust2ItemSelect(MarEntrust2 e) { entrust2=e; }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The position argument is ignored, and the account is read back from MarEntrust2 through
		// getSelectedAccount.
		entrust2.accountInfo = entrust2.getSelectedAccount();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }
}
