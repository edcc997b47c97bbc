/*
 * Builds the screens' alert dialogs. Each of the three createDialog overloads passes title,
 * message, both button texts and their listeners to build, which sets them on one
 * AlertDialog.Builder. The overload then adds an icon, a cancel listener or nothing before calling
 * create. The dialog is returned without being shown, so the caller must call show.
 */
package com.android.guangda.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 创建界面通用的提示对话框。按钮文字为null时对话框不显示该按钮。
 */
public class AppDialogs {

	/**
	 * 带图标的确认对话框
	 */
	public static AlertDialog createDialog(Context context, String title, String message, int iconRes,
			String positive, String negative, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		// iconRes is a drawable resource id, set after the shared builder steps.
		return build(context, title, message, positive, negative, positiveListener, negativeListener)
				.setIcon(iconRes).create();
	}

	/**
	 * 取消对话框（如按返回键）时调用cancelListener
	 */
	public static AlertDialog createDialog(Context context, String title, String message,
			String positive, String negative, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener, DialogInterface.OnCancelListener cancelListener) {
		// This listener is separate from negativeListener, so cancelling and pressing the negative
		// button can be told apart.
		return build(context, title, message, positive, negative, positiveListener, negativeListener)
				.setOnCancelListener(cancelListener).create();
	}

	public static AlertDialog createDialog(Context context, String title, String message,
			String positive, String negative, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		return build(context, title, message, positive, negative, positiveListener, negativeListener).create();
	}

	/**
	 * Returns the Builder rather than a dialog, so each overload can chain its own setter before
	 * create.
	 */
	private static AlertDialog.Builder build(Context context, String title, String message,
			String positive, String negative, DialogInterface.OnClickListener positiveListener,
			DialogInterface.OnClickListener negativeListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, positiveListener).setNegativeButton(negative, negativeListener);
	}
}
