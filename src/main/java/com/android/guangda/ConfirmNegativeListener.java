/*
 * Forwards a click on the dialog's cancel button to the owning ConfirmDialog's onCancel, passing
 * the dialog and button id unchanged.
 */
package com.android.guangda;

import android.content.DialogInterface;

/**
 * 确认对话框中取消按钮的点击事件监听
 */
class ConfirmNegativeListener implements DialogInterface.OnClickListener
{
	final ConfirmDialog owner;

	ConfirmNegativeListener(ConfirmDialog owner)
	{
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		owner.onCancel(dialog, id);
	}
}
