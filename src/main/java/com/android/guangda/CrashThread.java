package com.android.guangda;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

class CrashThread extends Thread
{
	final CrashHandler crashHandler;

	CrashThread(CrashHandler crashHandler, String name)
	{
		super(name);
		this.crashHandler = crashHandler;
	}

	@Override
	public void run()
	{
		// A looper is prepared so this thread can create a Handler and show the dialog.
		Looper.prepare();
		crashHandler.handler = new Handler();
		WindowsManager curr = BaseThreadManager.getInstance().currentScreen;
		if (curr != null)
		{
			new AlertDialog.Builder(curr)
					.setTitle(curr.getString(R.string.tishixinxi))
					.setCancelable(false)
					.setMessage(curr.getString(R.string.tips_app_error))
					.setNeutralButton(curr.getString(R.string.i_know), new CrashDialogListener(this, curr)).create()
					.show();
			// Blocks until the looper is quit through crashHandler.handler.
			Looper.loop();
		}
		// Then, or at once when no screen can show the dialog, exits the process with status 0.
		System.out.println(">>> CrashThread exiting...");
		System.exit(0);
	}

}
