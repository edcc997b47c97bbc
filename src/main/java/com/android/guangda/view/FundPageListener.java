/*
 * Forwards each page change from the pager widget to FundScreen.switchFund with the new page
 * index.
 */
package com.android.guangda.view;

import com.android.guangda.widget.PageChangeListener;

class FundPageListener implements PageChangeListener {

	final FundScreen screen;

	FundPageListener(FundScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onPageChanged(int index) {
		screen.switchFund(index);
	}
}
