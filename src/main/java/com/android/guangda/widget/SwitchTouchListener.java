/*
 * Lets the user drag a SwitchView cursor sideways. Down disables the host window and records the
 * cursor's bounds. Move shifts the cursor by the finger's travel, clamped to the track less the
 * margin. Up settles the cursor to a side and re-enables the host. It writes straight into the
 * SwitchView's cursor fields, which settleToNearestSide then reads.
 */
package com.android.guangda.widget;

import android.view.MotionEvent;
import android.view.View;

import com.android.guangda.WindowsManager;

class SwitchTouchListener implements View.OnTouchListener {
	final SwitchView switchView;
	private int downX;
	
	SwitchTouchListener(SwitchView switchView) {
		this.switchView = switchView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			((WindowsManager)switchView.context).setEnabled(false);
			downX = (int)event.getRawX();
			
			switchView.cursorLeft = v.getLeft();
			switchView.cursorTop = v.getTop();
			switchView.cursorRight = v.getRight();
			switchView.cursorBottom = v.getBottom();
			break;
			
		case MotionEvent.ACTION_UP:
			switchView.settleToNearestSide();
			((WindowsManager)switchView.context).setEnabled(true);
			break;
			
		case MotionEvent.ACTION_MOVE:
			// downX is reset after each move, so offset is only the travel since the last event;
			// e.g. going from 100 to 104 shifts the cursor 4 pixels.
			int offset = (int)event.getRawX() - downX;
			switchView.cursorLeft = v.getLeft() + offset;
			switchView.cursorRight = v.getRight() + offset;
			
			if(switchView.cursorLeft <= switchView.trackLeft + switchView.margin) {
				switchView.cursorLeft = switchView.trackLeft + switchView.margin;
				switchView.cursorRight = switchView.cursorLeft + v.getWidth();
			}
			
			if(switchView.cursorRight >= switchView.trackRight - switchView.margin) {
				switchView.cursorRight = switchView.trackRight - switchView.margin;
				switchView.cursorLeft = switchView.cursorRight - v.getWidth();
			}
			
			v.layout(switchView.cursorLeft, switchView.cursorTop, switchView.cursorRight, switchView.cursorBottom);
			
			downX = (int)event.getRawX();
			break;
		}
		
		return true;
	}
}
