/*
 * Opens the host's dialog 0, the start-date picker, on any click. It works with any WindowsManager
 * screen.
 */
package com.android.guangda.trade.margin;

import android.view.View;

import com.android.guangda.WindowsManager;

/**
 * 开始日期框：点击弹出宿主的开始日期选择框（对话框 0）。
 */
class StartDateClickListener implements View.OnClickListener {
	final WindowsManager owner;

	StartDateClickListener(WindowsManager owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showDialog(0);
	}
}
