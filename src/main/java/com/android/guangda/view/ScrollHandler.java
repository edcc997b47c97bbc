package com.android.guangda.view;

import android.os.Handler;
import android.os.Message;

/**
 * Scrolls tlineScrollView to the offset computed in TabSelectListener.
 */
class ScrollHandler extends Handler {

	ScrollHandler(final TabSelectListener owner, final int scrolly) {
		this.owner = owner;
		this.scrollY = scrolly;
	}

	final TabSelectListener owner;
	private final int scrollY;

	@Override
	public void handleMessage(final Message msg) {
		// the first call after loading only marks the view as loaded
		if (this.owner.owner.initialLoad) {
			this.owner.owner.tlineScrollView.smoothScrollTo(0, this.scrollY);
		}
		// The flag is set after the check, so the message that finds it false does not scroll.
		this.owner.owner.initialLoad = true;
	}
}
