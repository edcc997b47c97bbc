/*
 * Cancelling the dialog calls EarmarkedEitor.returnToMenu, the same step EarmarkedDialogOkListener
 * runs on its button.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

class EarmarkedDialogCancelListener implements DialogInterface.OnCancelListener {
	final EarmarkedEitor earmarkedEitor;
	EarmarkedDialogCancelListener(EarmarkedEitor earmarkedEitor){
		this.earmarkedEitor =earmarkedEitor;
	}

	@Override
	public void onCancel(DialogInterface dialog) {

		earmarkedEitor.returnToMenu();

	}
}
