/*
 * The dialog button calls EarmarkedEitor.returnToMenu, the same action
 * EarmarkedDialogCancelListener takes on cancel.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

class EarmarkedDialogOkListener implements DialogInterface.OnClickListener {
	final EarmarkedEitor earmarkedEitor;
	EarmarkedDialogOkListener(EarmarkedEitor earmarkedEitor){
		this.earmarkedEitor = earmarkedEitor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		earmarkedEitor.returnToMenu();

	}

}
