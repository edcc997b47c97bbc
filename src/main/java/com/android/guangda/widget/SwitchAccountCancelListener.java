/*
 * Negative button of the switch-account dialog: it does nothing, so the dialog just closes and the
 * session stays as it was.
 */
package com.android.guangda.widget;

import android.content.DialogInterface;

class SwitchAccountCancelListener implements DialogInterface.OnClickListener {
	final TitleClickListener owner;
	
	SwitchAccountCancelListener(TitleClickListener owner){
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
}
