/*
 * Whichever dialog button is pressed, this calls EarmarkedEitor.exitWithResult;
 * EarmarkedDialogDismissCancel does the same on cancel.
 */
package com.android.guangda.trade;

import android.content.DialogInterface;

class EarmarkedDialogDismissListener implements DialogInterface.OnClickListener {
	final EarmarkedEitor earmarkedEitor;
	EarmarkedDialogDismissListener(EarmarkedEitor earmarkedEitor){
		this.earmarkedEitor = earmarkedEitor;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		earmarkedEitor.exitWithResult();
		

	}

}
