/*
 * Builds and shows a confirmation AlertDialog as soon as it is constructed. The dialog type code
 * picks the title, the confirm-button text and a message string, and the optional args fill format
 * placeholders in that message. The two buttons call back into onConfirm and onCancel through
 * ConfirmPositiveListener and ConfirmNegativeListener.
 */
package com.android.guangda;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ConfirmDialog
{

	private String title;
	/**
	 * Used unless the type code overrides it; for example, 3054 sets 撤单 instead.
	 */
	private String confirmText = "确认";
	private String message;
	private int dialogType;
	/**
	 * Set by casting the constructor's Context, so a Context that is not a WindowsManager throws
	 * ClassCastException.
	 */
	private WindowsManager windowsManager;

	/**
	 * Nothing in this class changes it, so showDialog always adds a 取消 button.
	 */
	private boolean cancelable = true;

	public ConfirmDialog(Context context, int dialogType, Object... args)
	{
		this.windowsManager = (WindowsManager) context;
		this.dialogType = dialogType;
		// initContent must run before formatting because message stays null until it is set there.
		this.initContent();
		if (args != null && message != null)
		{
			// With no extra arguments, varargs gives an empty array rather than null, so format
			// still runs on the message as loaded.
			message = String.format(message, args);
		}
		this.showDialog();
	}

	private void initContent()
	{
		// A code that matches no case leaves title and message null and keeps the default confirm
		// text.
		switch (dialogType)
		{
			// 委托撤单提示
			case 3054:
				title = "委托撤单";
				confirmText = "撤单";
				message = windowsManager.getString(R.string.canceltable_confirm);
				break;
			// 基金撤单提示
			case 3065:
				title = "基金撤单提示";
				confirmText = "撤单";
				message = windowsManager.getString(R.string.fund_canceltable_confirm);
				break;
			// 申购提示
			case 3077:
				title = "申购提示";
				message = windowsManager.getString(R.string.fund_shengou_confirm);
				break;
			// 赎回提示
			case 3078:
				title = "赎回提示";
				message = windowsManager.getString(R.string.fund_atone_confirm);
				break;
			// 分红方式提示
			case 3084:
				title = "分红方式提示";
				message = windowsManager.getString(R.string.fund_fenhong_confirm);
				break;
			// 认购提示
			case 3076:
				title = "认购提示";
				message = windowsManager.getString(R.string.fund_rengou_confirm);
				break;
			// 场内申购提示
			case 3079:
				title = "场内申购提示";
				message = windowsManager.getString(R.string.fund_i_shengou_confirm);
				break;
			// 场内赎回提示
			case 3080:
				title = "场内赎回提示";
				message = windowsManager.getString(R.string.fund_i_atone_confirm);
				break;
			// 场内认购提示
			case 3081:
				title = "场内认购提示";
				message = windowsManager.getString(R.string.fund_i_rengou_confirm);
				break;
			// 转入提示
			case 3164:
				title = "转入提示";
				// 3164 reuses the subscription message and 3165 reuses the redemption message;
				// only the titles differ.
				message = windowsManager.getString(R.string.fund_shengou_confirm);
				break;
			// 转出提示
			case 3165:
				title = "转出提示";
				message = windowsManager.getString(R.string.fund_atone_confirm);
				break;
			// 基金转换提示
			case 3085:
				title = "基金转换提示";
				message = windowsManager.getString(R.string.fund_transfer_confirm);
				break;
			// 权证行权
			case 3089:
				title = "权证行权";
				confirmText = "行权";
				message = windowsManager.getString(R.string.warrant_confirm);
				break;

			// 银证转账
			case 3074:
				title = "银行转证券";
				confirmText = "转账";
				message = windowsManager.getString(R.string.transfer_confirm);
				break;

			// 证券转银行
			case 3075:
				title = "证券转银行";
				confirmText = "转账";
				message = windowsManager.getString(R.string.transfer_confirm);
				break;
			// 删除账号
			case 3005:
				title = "删除账号";
				message = windowsManager.getString(R.string.remove_account_confirm);
				break;

			// 删除自选
			case 1101:
				title = "删除自选";
				message = windowsManager.getString(R.string.remove_free_stock_confirm);
				break;

		}

	}

	private void showDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(windowsManager).setTitle(title).setMessage(message)
				.setPositiveButton(confirmText, new ConfirmPositiveListener(this));
		if (cancelable)
		{
			builder.setNegativeButton("取消", new ConfirmNegativeListener(this));
		} else
		{
			// Without a cancel button, the dialog also cannot be dismissed by the back key.
			builder.setCancelable(false);
		}
		builder.show();
	}

	protected void onConfirm(DialogInterface dialog, int id)
	{
		// The framework dismisses an AlertDialog after a button click, so only the window's
		// onResumeFinished needs calling here.
		windowsManager.onResumeFinished();
	}

	protected void onCancel(DialogInterface dialog, int id)
	{
		dialog.dismiss();
	}

}
