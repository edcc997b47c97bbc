/*
 * Throws an unchecked RuntimeException from the click handler. Nothing catches it here, so it
 * reaches the main thread's uncaught-exception handling.
 */
package com.android.guangda.view;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 模拟闪退
 */
class ScrectCrashListener implements OnClickListener
{
	final ScrectScreen screen;
	
	ScrectCrashListener(ScrectScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		throw new RuntimeException("KillAppTest");
		
	}

}
