/*
 * Opens a trade screen by packing a function number, an optional action number and a title into a
 * Bundle for the window manager, and turns a request function number into its reply number.
 */
package com.android.guangda.trade.margin;

import android.os.Bundle;

import com.android.guangda.WindowsManager;

/** 打开按功能号查询的交易界面，以及功能号与应答号的换算 */
public class EntrustLauncher {

	/**
	 * 打开界面 screen，功能号放在 "mark_id"，标题放在 "mark_name"。
	 */
	public static void launch(WindowsManager wm, Class<?> screen, int markId, String markName) {
		Bundle bundle = new Bundle();
		bundle.putInt("mark_id", markId);
		bundle.putString("mark_name", markName);
		wm.openScreenWithData(screen, bundle);
	}

	/**
	 * 同上，另带操作（如撤销）的功能号 "mark_action"。
	 */
	public static void launch(WindowsManager wm, Class<?> screen, int markId, int actionId, String markName) {
		Bundle bundle = new Bundle();
		bundle.putInt("mark_id", markId);
		bundle.putInt("mark_action", actionId);
		bundle.putString("mark_name", markName);
		wm.openScreenWithData(screen, bundle);
	}

	/** 应答的功能号：请求功能号加一 */
	public static String codeKey(int code) {
		// The reply number is returned as a string, for example codeKey(11102) gives "11103".
		return String.valueOf(code + 1);
	}
}
