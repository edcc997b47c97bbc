package com.android.guangda.trade.margin;

import android.content.DialogInterface;

class MarEntrust2ConfirmClick implements DialogInterface.OnClickListener {
	final MarEntrust2 entrust2;
	MarEntrust2ConfirmClick(MarEntrust2 e) { entrust2=e; }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Fields are reset right after submitOrder returns, whatever its outcome.
		entrust2.submitOrder();
		entrust2.resetFields();
	}
}
