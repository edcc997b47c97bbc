/*
 * Hands each click to initPwd, a MobileVerifed, through validateAndSubmit; no input is read here.
 */
package com.android.guangda.trade.margin;

import android.view.View;

class MobileVerifedSubmitListener implements View.OnClickListener {
	
	final MobileVerifed initPwd;
	
	MobileVerifedSubmitListener(MobileVerifed initPwd) {
		this.initPwd = initPwd;
	}

	@Override
	public void onClick(View v) {
		initPwd.validateAndSubmit();
	}

}
