package com.android.guangda.view;

import com.android.guangda.widget.PageChangeListener;

/**
 * Passes page changes from the widget on to the fund screen.
 */
class ScreenPageListener implements PageChangeListener {

	final FundScreen screen;

	ScreenPageListener(FundScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onPageChanged(int index) {
		// The index goes to switchFund unchanged.
		screen.switchFund(index);
	}
}
