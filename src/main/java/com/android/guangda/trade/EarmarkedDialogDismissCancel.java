/*
 * Cancelling the dialog calls EarmarkedEitor.exitWithResult, matching
 * EarmarkedDialogDismissListener's button, so cancel and button end the same way.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

class EarmarkedDialogDismissCancel implements DialogInterface.OnCancelListener {
	final EarmarkedEitor earmarkedEitor;
	EarmarkedDialogDismissCancel(EarmarkedEitor earmarkedEitor){
		this.earmarkedEitor =earmarkedEitor;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		earmarkedEitor.exitWithResult();
	}
}
