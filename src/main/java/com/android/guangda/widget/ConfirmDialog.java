/*
 * Shows a confirm/cancel AlertDialog whose message comes from a DialogCallback, keyed by the id
 * stored in the fragment arguments. newInstance stores the id. setDialogCallback has to be called
 * before the dialog is created; otherwise the message is empty and confirming does nothing.
 */
package com.android.guangda.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.android.guangda.R;

/**
 * 确认对话框
 * 
 * @description: 显示回调给的提示语，按确定时回调onDialogAction。
 */
public class ConfirmDialog extends DialogFragment {

	private DialogCallback callback;

	/**
	 * The id goes into the arguments so onCreateDialog can read it back.
	 */
	public static ConfirmDialog newInstance(int id) {
		ConfirmDialog dialog = new ConfirmDialog();
		Bundle args = new Bundle();
		args.putInt("id", id);
		dialog.setArguments(args);
		return dialog;
	}

	public void setDialogCallback(DialogCallback callback) {
		this.callback = callback;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int id = getArguments().getInt("id");
		if (callback != null) {
			// Called before getDialogMessage, so the callback runs ahead of the message being
			// read.
			callback.onDialogShow(id);
		}
		return new AlertDialog.Builder(getActivity())
				.setMessage(callback != null ? callback.getDialogMessage(id) : "")
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (callback != null) {
							callback.onDialogAction(id);
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.create();
	}
}
