package com.android.guangda;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashDialogListenerTest {

	@Test
	public void crashDialogButtonEndsTheAppAndLetsTheCrashThreadExit() throws Exception {
		TestScreen screen = Robolectric.buildActivity(TestScreen.class).create().get();
		CrashHandler crashHandler = new CrashHandler();
		// The crash thread waits in its own looper for the button; this one stands in for it.
		HandlerThread crashLooper = new HandlerThread("QuitThread");
		crashLooper.start();
		crashHandler.handler = new Handler(crashLooper.getLooper());

		new CrashDialogListener(new CrashThread(crashHandler, "QuitThread"), screen).onClick(null, 0);

		crashLooper.join(5000);
		assertFalse(crashLooper.isAlive());
		assertTrue(screen.isFinishing());
	}
}
