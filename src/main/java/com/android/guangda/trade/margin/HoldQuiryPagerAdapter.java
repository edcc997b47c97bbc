/*
 * Feeds a ViewPager from holdQuiry.pageViews: pages are added and removed by their position in
 * that list, and the primary page is filled and its indicator updated when it becomes current.
 */
package com.android.guangda.trade.margin;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class HoldQuiryPagerAdapter extends PagerAdapter {

	final HoldQuiry holdQuiry;
	
	HoldQuiryPagerAdapter(HoldQuiry holdQuiry) { this.holdQuiry = holdQuiry; }
	
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(holdQuiry.pageViews.get(position));
        return holdQuiry.pageViews.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Skips removal when the list has shrunk below this position, since get would throw.
		if (position < holdQuiry.pageViews.size()) {
			((ViewPager)container).removeView(holdQuiry.pageViews.get(position));
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return holdQuiry.pageViews.size();
	}
	
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		holdQuiry.fillPage(position);
		// pageCount must be nonzero here. For example, position 7 with 3 pages highlights
		// indicator 1.
		holdQuiry.updateIndicators(position % holdQuiry.pageCount);
	}

}
