/*
 * Supplies MarEntrust's pager pages, titled from a fixed two-entry array. Both fragments are
 * fields of MarEntrust, so they are shared with it rather than created here. Mode 1 shows both
 * pages, and any other mode shows only the quote page.
 */
package com.android.guangda.trade.margin;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MarEntrustPagerAdapter extends FragmentPagerAdapter {

	private final String[] titles = { "五档行情", "我的持仓" };
	final MarEntrust entrust;
	private int mode=0;
	
	public MarEntrustPagerAdapter(MarEntrust entrust, FragmentManager fm,int mode) {
		super(fm);
		this.entrust = entrust;
		this.mode=mode;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any position within the two titles.
		return titles[position % titles.length];
	}

	@Override
	public int getCount() {
		// only mode 1 also shows the holdings page
		switch (mode) {
		case 1:
			return titles.length;
		default:
			return 1;
		}
	}

	@Override
	public Fragment getItem(int position) {

		Fragment frag;
		// Position 1 is reachable only when getCount returns 2; every other position yields
		// quoteHelper.
		switch (position) {
		case 1:
			frag = entrust.entrustAdapter;
			break;
		case 0:
		default:
			frag = entrust.quoteHelper;
			break;
		}

		return frag;
	}
}
