/*
 * Handler that lays the SwitchView's cursor out at the bounds in the view's cursor fields on an
 * OFFSET_CHANGED message, and ignores other messages.
 */
package com.android.guangda.widget;

import android.os.Handler;
import android.os.Message;

class SwitchHandler extends Handler {
	static final int OFFSET_CHANGED = 100;
	final SwitchView switchView;
	
	SwitchHandler(SwitchView switchView) {
		this.switchView = switchView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case OFFSET_CHANGED:
				switchView.visibleCursor.layout(
						switchView.cursorLeft, switchView.cursorTop,
						switchView.cursorRight, switchView.cursorBottom);
				break;
		}
	}
}
