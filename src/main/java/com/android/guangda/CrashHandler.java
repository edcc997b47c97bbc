/*
 * Logs any uncaught exception to a file and to the console, then starts a separate CrashThread
 * that shows the exit dialog. That thread sets the handler field, which the dialog listener later
 * uses to quit its looper.
 */
package com.android.guangda;

import android.os.Handler;

import com.android.guangda.util.FileLogger;

/**
 * 捕获程序未被捕获的异常，记录日志后在单独线程中提示并退出
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private static CrashHandler instance = new CrashHandler();
	Handler handler;

	@Override
	public void uncaughtException(Thread thread, Throwable ex)
	{
		System.out.println("uncaughtException");
		FileLogger.logThrowable(ex.getMessage(), ex);
		ex.printStackTrace();

		new CrashThread(this, "QuitThread").start();
	}

}
