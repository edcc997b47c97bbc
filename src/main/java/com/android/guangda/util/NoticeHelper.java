/*
 * Notice, titled notice and confirm entry points that take a manager and text, but whose bodies do
 * nothing.
 */
package com.android.guangda.util;

import com.android.guangda.WindowsManager;

public final class NoticeHelper {
	
	public static void showNotice(WindowsManager manager, String noticeText) {
		// no-op
	}
	
	public static void showNoticeWithTitle(WindowsManager manager, String noticeText, String titleText) {
		// no-op
	}
	
	public static void showConfirm(WindowsManager manager, String alertText, String actionText) {
		// no-op
	}
}
