/*
 * Serves CapitalandHoldingTable's pageViews list to a ViewPager, using each view as its own page
 * key. It also reports the current page back to the owner so the owner can select the tab and move
 * the indicator.
 */
package com.android.guangda.trade.margin;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class CapitalandHoldingPagerAdapter extends PagerAdapter {
	final CapitalandHoldingTable owner;

	CapitalandHoldingPagerAdapter(CapitalandHoldingTable owner) {
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(owner.pageViews.get(position));
		return owner.pageViews.get(position);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		// The size check skips removal when the list has shrunk and this position no longer
		// exists.
		if(position < owner.pageViews.size()) {
			((ViewPager) container).removeView(owner.pageViews.get(position));
		}
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {

		owner.selectTab(position);
		// The indicator moves only when there are at least two pages. The modulo keeps the index
		// below pageCount; for example, position 4 with 3 pages gives 1.
		if(owner.pageCount > 1) {
			owner.updateIndicator(position % owner.pageCount);
		}
		
	}
}
