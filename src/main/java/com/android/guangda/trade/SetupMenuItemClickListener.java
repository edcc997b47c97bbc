/*
 * Dispatches setup-menu taps by row position. Rows 1 and 2 delegate to SetupMenu, row 0 builds a
 * single-choice timeout dialog, and any other position is ignored.
 */
package com.android.guangda.trade;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.android.guangda.AppState;
import com.android.guangda.trade.protocol.TradeConnection;

/**
 * 委托设置菜单：0 超时保护（选择无操作多久后退出交易），1 修改交易密码，2 切换账号。
 */
class SetupMenuItemClickListener implements AdapterView.OnItemClickListener {
	final SetupMenu menu;

	/**
	 * Parallel to TIMEOUT_SECONDS: the label at index i names the value at index i, so both arrays
	 * must keep the same length and order.
	 */
	private static final String[] TIMEOUT_NAMES = { "5分钟", "10分钟", "15分钟", "30分钟" };
	private static final int[] TIMEOUT_SECONDS = { 5 * 60, 10 * 60, 15 * 60, 30 * 60 };

	SetupMenuItemClickListener(SetupMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			// Preselects the row that matches the current timeout; for example, 900 seconds
			// selects index 2, and a value matching no row falls back to index 0.
			int checked = 0;
			for (int i = 0; i < TIMEOUT_SECONDS.length; i++) {
				if (TIMEOUT_SECONDS[i] == AppState.sessionTimeoutSeconds) {
					checked = i;
				}
			}
			new AlertDialog.Builder(menu).setTitle("超时保护")
					.setSingleChoiceItems(TIMEOUT_NAMES, checked, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							AppState.sessionTimeoutSeconds = TIMEOUT_SECONDS[which];
							// The timeout is stored first, so resetting the idle timer right after
							// uses the new value.
							TradeConnection.getInstance().resetIdleTimer(menu);
							dialog.dismiss();
						}
					}).show();
			break;
		case 1:
			SetupMenu.startAccountPass(menu);
			break;
		case 2:
			menu.showSwitchAccountDialog();
			break;
		default:
			break;
		}
	}
}
