/*
 * Forwards each click to marColVerify.submitVerify without checking any input itself.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class MarColVerifyClickListener implements View.OnClickListener {

	final MarColVerify marColVerify;
	
	MarColVerifyClickListener(MarColVerify marColVerify) {
		this.marColVerify = marColVerify;
	}
	
	@Override
	public void onClick(View v) {
        marColVerify.submitVerify();
	}

}
