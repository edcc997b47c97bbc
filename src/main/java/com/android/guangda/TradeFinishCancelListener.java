/*
 * On dialog cancel, finishes the trade window only if it was constructed with finishOnCancel set
 * to true; otherwise the window stays open.
 */
package com.android.guangda;

import android.content.DialogInterface;

class TradeFinishCancelListener implements DialogInterface.OnCancelListener {
	final WindowsManagerTrade manager;
	private final boolean finishOnCancel;

	TradeFinishCancelListener(WindowsManagerTrade manager, boolean finishOnCancel)
	{
		this.manager = manager;
		this.finishOnCancel = finishOnCancel;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (finishOnCancel)
		{
			manager.finish();
		}
	}
}
