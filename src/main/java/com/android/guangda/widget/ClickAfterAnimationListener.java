/*
 * Replays a click: when the watched animation ends, the given view gets performClick, so a tap
 * made while the animation ran takes effect afterwards; start and repeat events are ignored.
 */
package com.android.guangda.widget;

import android.view.View;
import android.view.animation.Animation;

class ClickAfterAnimationListener implements Animation.AnimationListener {
	private final View view;

	ClickAfterAnimationListener(View view){
		this.view = view;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.view.performClick();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
	
}
