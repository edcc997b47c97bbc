/*
 * Gives trade screens thin wrappers that queue request packets through the base class's enqueue
 * methods, drop queued packets through the shared thread manager's holder, and show toasts and
 * alert dialogs. The login and submit variants differ only in the mode they pass to
 * enqueueRequestWithMode.
 */
package com.android.guangda;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;

import com.android.guangda.net.RequestPacket;

/**
 * 交易界面的基类：发送交易请求，打开界面，显示提示。
 * 子类实现 WindowsManager 的钩子（initViews、loadData、handleResponse、handleError、buildMenu、
 * onOptionItemSelected、release），翻页用 onTablePageChanged，状态提示用 showMessageRes。
 * 请求的界面号用 screenId。
 */
public abstract class WindowsManagerTrade extends WindowsManager {

	/** 发送交易请求，等待应答时显示进度框；id 随应答返回（getSessionKey） */
	public void sendRequest(RequestPacket request, int id) {
		enqueueRequestWithType(request, id);
	}

	/** 发送交易请求；block 为真时等待应答并显示进度框 */
	public void sendRequest(RequestPacket request, int id, boolean block) {
		enqueueRequestFlagged(request, id, block);
	}

	/** 发送交易请求，mode 1 为登录，2 为提交 */
	public void sendLoginRequest(RequestPacket request, int id, int mode) {
		enqueueRequestWithMode(request, id, mode);
	}

	/** 提交交易请求（委托、转账等） */
	public void submitRequest(RequestPacket request, int id) {
		// Same call as sendLoginRequest with mode 2.
		enqueueRequestWithMode(request, id, 2);
	}

	/** 取消还没有发出的请求 */
	public void removeRequest(RequestPacket request) {
		BaseThreadManager.getInstance().getHolder().removeCachedPacket(request);
	}

	/** 应答的功能号：请求功能号加一 */
	public static String toServiceCode(int code) {
		// Example: request code 12000 gives "12001".
		return String.valueOf(code + 1);
	}

	/** 屏幕中间的短提示 */
	public void showToast(String message) {
		Toast t = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.show();
	}

	/** 提示框；finish 为真时按确定后关闭本界面 */
	public void showAlert(String message, final boolean finish) {
		// A finishing activity gets no dialog, so no alert is attached to a window that is
		// closing.
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// finish is captured as a final parameter, so each dialog keeps the choice
						// made when it was shown. The button dismisses the dialog in both cases.
						if (finish) {
							finish();
						}
					}
				}).show();
	}

	public void showAlert(String message) {
		showAlert(message, false);
	}

	/**
	 * Errors show the same alert that stays open on confirm as showAlert(message).
	 */
	public void showError(String message) {
		showAlert(message, false);
	}
}
