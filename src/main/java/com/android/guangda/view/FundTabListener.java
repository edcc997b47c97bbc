/*
 * Turns a tab pick into a fragment switch on FundScreen. Each pick builds a fresh Bundle from the
 * screen's fund name, code and currency flag, then shows the fragment for tabs 0 to 4. Any other
 * fragment index is ignored and nothing is shown.
 */
package com.android.guangda.view;

import android.os.Bundle;

import com.android.guangda.widget.OnPickListener;

class FundTabListener implements OnPickListener {
	
	final FundScreen screen;

	FundTabListener(FundScreen screen) {
		this.screen = screen;
	}

	@Override
	// tab listener
	public void onPick(int screenIndex, int fragmentIndex) {
		Bundle bundle = new Bundle();
		bundle.putString("name", screen. fundName);
		bundle.putString("code", screen. fundCode);
		bundle.putBoolean("isStock", true);
		bundle.putBoolean("is_currency",
				screen. currency);
		switch (fragmentIndex) {
		case 0:
			screen.showFragment(OverviewFragment.class, bundle);
			break;
		case 1:
			// Only the tab 1 fragment gets isStock false; every other tab keeps the true set
			// above.
			bundle.putBoolean("isStock", false);
			screen.showFragment(FundInfoFragment.class, bundle);
			break;
		case 2:
			screen.showFragment(HoldingsFragment.class, bundle);
			break;
		case 3:
			screen.showFragment(RankFragment.class, bundle);
			break;
		case 4:
			screen.showFragment(NetValueFragment.class, bundle);
			break;
		default:
			break;
		}
	}

}
