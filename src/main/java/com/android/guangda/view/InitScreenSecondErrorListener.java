package com.android.guangda.view;

import com.android.a.ac;
import com.android.a.w;

class InitScreenSecondErrorListener implements w {
	final InitScreen screen;

	InitScreenSecondErrorListener(InitScreen screen) {
		this.screen = screen;
	}

	/**
	 * Ignores its argument; nothing on the screen changes.
	 */
	@Override
	public void a(ac error) {
	}
}
