/*
 * Supplies two fixed pages to the form's ViewPager and returns the fragments EntrustNew already
 * holds, not new ones; position 1 is the holdings page and any other position is the order book.
 */
package com.android.guangda.trade.margin;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two pages under the order form: the order book and the holdings.
 */
public class EntrustNewPagerAdapter extends FragmentPagerAdapter {

	private final String[] titles = { "五档行情", "我的持仓" };
	final EntrustNew entrust;

	public EntrustNewPagerAdapter(EntrustNew entrust, FragmentManager fm) {
		super(fm);
		this.entrust = entrust;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position % titles.length];
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		return position == 1 ? entrust.holdingFragment : entrust.quoteFragment;
	}
}
