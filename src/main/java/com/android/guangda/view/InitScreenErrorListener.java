package com.android.guangda.view;

import com.android.a.ac;
import com.android.a.w;

class InitScreenErrorListener implements w {
	final InitScreen screen;

	InitScreenErrorListener(InitScreen screen) {
		this.screen = screen;
	}

	/**
	 * Ignores its argument; nothing on the screen changes.
	 */
	@Override
	public void a(ac error) {
	}
}
