/*
 * Handles a tap on an app notification, keyed by the "notificationId" extra. For id 2 it cancels
 * the public-message notification and shows the newest entry of AppState.pendingWarnings in a
 * dialog whose buttons depend on whether that list holds one message or several. Id 5 cancels the
 * tip notification, and every id, the -1 default included, that is neither 2 nor 5 just finishes.
 * The dialog actions are handled by separate listener classes that receive this activity.
 */
package com.android.guangda;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

import com.android.guangda.util.NotificationHelper;

public class PublicMessWarnActivity extends Activity {

	/**
	 * Position in AppState.pendingWarnings of the message being shown; stays -1 unless
	 * notification id 2 finds messages.
	 */
	int index = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		int nid = this.getIntent().getIntExtra("notificationId", -1);
		if (nid == 2) {
			// 点击通知图标，取消message图标
			NotificationHelper.getInstance(this.getApplication())
					.cancelPublicMessage();
			
			if(AppState.pendingWarnings == null || AppState.pendingWarnings.size() == 0) {
				// 没有公共信息
				this.finish();
				return;
			}
			// Starts at the last, newest entry: with three messages index is 2 and dialog 11 is
			// shown; with one message index is 0 and dialog 10 is shown.
			index = AppState.pendingWarnings.size() - 1;
			if (index == 0) {
				showDialog(10);
			} else {
				showDialog(11);
			}
		} else if (nid == 5) {
			NotificationHelper.getInstance(this.getApplication()).cancelTip();
			this.finish();
		} else {
			this.finish();
		}
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// The message text is read from pendingWarnings when the dialog is first created, so index
		// must already be set.
		if (id == 11) {
			// 有公共信息并且不只一条时
			Builder builder = new Builder(PublicMessWarnActivity.this).setTitle(
					"公共信息")
					.setMessage(AppState.pendingWarnings.get(index))
					.setPositiveButton("下一条", new WarnDialogNextListener(this))
					.setNegativeButton("取消", new WarnDialogDismissListener(this))
					.setOnCancelListener(new WarnDialogCancelListener(this));
			AlertDialog alertDialog = builder.create();
			dialog = alertDialog;
		} else if (id == 10) {
			// 有公共信息，并且只有一条时
			Builder builder = new Builder(PublicMessWarnActivity.this).setTitle(
					"公共信息")
					.setMessage(AppState.pendingWarnings.get(index))
					.setPositiveButton("首页", new WarnDialogHomeListener(this))
					.setNegativeButton("取消", new WarnDialogFinishListener(this))
					.setOnCancelListener(new PublicWarnCancelListener(this));
			AlertDialog alertDialog = builder.create();
			dialog = alertDialog;
		} else { 
			return super.onCreateDialog(id);
		}
		return dialog;
	}

}
