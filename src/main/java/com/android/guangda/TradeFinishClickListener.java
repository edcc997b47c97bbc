/*
 * On a button click, finishes the trade window only if it was constructed with finishOnConfirm set
 * to true, so one class serves both closing and non-closing buttons.
 */
package com.android.guangda;

import android.content.DialogInterface;

/**
 * 点击对话框按钮时，按需结束当前activity
 */
class TradeFinishClickListener implements DialogInterface.OnClickListener {
	final WindowsManagerTrade manager;
	private final boolean finishOnConfirm;

	TradeFinishClickListener(WindowsManagerTrade manager, boolean finishOnConfirm)
	{
		this.manager = manager;
		this.finishOnConfirm = finishOnConfirm;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		if (finishOnConfirm)
		{
			manager.finish();
		}
	}

}
