package com.android.guangda.ctrl;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the panel that fades in and, once it is in, hides the other panels, so only one of the
 * stacked right panels is visible at a time.
 */
class MainUpStockAnimationListener implements Animation.AnimationListener {

	final MainUpStockCtrl ctrl;

	MainUpStockAnimationListener(MainUpStockCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		ctrl.admLayers[ctrl.currentIndex].setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		for (int i = 0; i < ctrl.admLayers.length; i++) {
			ctrl.admLayers[i].setVisibility(i == ctrl.currentIndex ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
