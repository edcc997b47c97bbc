/*
 * Handles the crash dialog's single button. It stops the warning service, exits the app and tears
 * down the shared thread manager, then quits the crash thread's looper so that thread can go on to
 * exit the process.
 */
package com.android.guangda;

import android.content.DialogInterface;

import com.android.guangda.service.WarningService;

/**
 * 崩溃提示对话框按钮点击事件处理类
 */
class CrashDialogListener implements DialogInterface.OnClickListener
{
	final CrashThread thread;
	private final WindowsManager manager;

	CrashDialogListener(CrashThread thread, WindowsManager manager)
	{
		this.thread = thread;
		this.manager = manager;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
		try
		{
			// 异常退出需要做的事情
			WarningService.stopService(manager.getApplicationContext());
			manager.exitApp();
			BaseThreadManager.getInstance().getHolder().cleanupAll();
			BaseThreadManager.getInstance().stop();
			BaseThreadManager.resetInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// This is in finally so the looper quits even when cleanup throws; otherwise the crash
			// thread would stay blocked in Looper.loop.
			thread.crashHandler.handler.getLooper().quit();
		}
	}
}
