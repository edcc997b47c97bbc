/*
 * Runs when a SwitchView slide animation ends. It stores the cursor's final bounds in the view and
 * asks the view's handler to lay the cursor out there. Only when the slide was a real state change
 * does it flip switchOff and tell the state listener the new value.
 */
package com.android.guangda.widget;

import android.view.animation.Animation;

class SwitchAnimationListener implements Animation.AnimationListener {
	final SwitchView switchView;
	private final int offset;

	SwitchAnimationListener(SwitchView switchView,  int offset) {
		this.switchView = switchView;
		this.offset = offset;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// A RIGHT slide moved left by offset, e.g. cursorLeft 40 minus 39 gives 1.
		if(switchView.position == SwitchView.RIGHT) {
			switchView.cursorLeft = switchView.cursorLeft - offset;
			switchView.cursorRight = switchView.cursorLeft + switchView.visibleCursor.getWidth();
		} else {
			switchView.cursorRight = switchView.trackRight - switchView.margin;
			switchView.cursorLeft = switchView.cursorRight - switchView.visibleCursor.getWidth();
		}
		// The layout runs 5 ms later.
		switchView.handler.sendEmptyMessageDelayed(SwitchHandler.OFFSET_CHANGED, 5);

		if(switchView.stateChanged) {
			switchView.switchOff = !switchView.switchOff;
			if(switchView.stateListener != null) {
				switchView.stateListener.onStateChanged(switchView.switchOff);
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}
};
