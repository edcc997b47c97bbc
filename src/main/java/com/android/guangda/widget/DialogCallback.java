package com.android.guangda.widget;

/**
 * ConfirmDialog的回调，id为创建对话框时给的编号
 */
public interface DialogCallback {
	/**
	 * The confirm button was pressed.
	 */
	void onDialogAction(int id);

	/**
	 * The dialog is being shown.
	 */
	void onDialogShow(int id);

	/**
	 * The message the dialog shows.
	 */
	String getDialogMessage(int id);
}
