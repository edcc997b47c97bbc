/*
 * Forwards a click on the dialog's confirm button to the owning ConfirmDialog's onConfirm, passing
 * the dialog and button id unchanged.
 */
package com.android.guangda;

import android.content.DialogInterface;

/**
 * 确认对话框中确认按钮的点击事件监听
 */
class ConfirmPositiveListener implements DialogInterface.OnClickListener
{
	final ConfirmDialog owner;

	ConfirmPositiveListener(ConfirmDialog owner)
	{
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int id)
	{
		owner.onConfirm(dialog, id);
	}
}
