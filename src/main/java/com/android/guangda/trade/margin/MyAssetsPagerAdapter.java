/*
 * PagerAdapter whose pages are the views in myAssets.pageViews; each page's view doubles as its
 * key object, which is why isViewFromObject compares by identity.
 */
package com.android.guangda.trade.margin;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class MyAssetsPagerAdapter extends PagerAdapter {
	MyAssetsPagerAdapter(MyAssets ma){
		myAssets = ma;
	}
	final MyAssets myAssets;
	@Override
	public int getCount() {
		return myAssets.pageViews.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
	@Override
	public Object instantiateItem(View view, int i) {
		((ViewPager) view).addView(myAssets.pageViews.get(i));
		return myAssets.pageViews.get(i);
	}
	@Override
	public void destroyItem(View view, int i, Object obj) {
		// Removal is skipped when the position is no longer inside pageViews.
		if (i < myAssets.pageViews.size()) {
			((ViewPager) view).removeView(myAssets.pageViews.get(i));
		}
	}
	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		myAssets.showPage(position);
		// Indicators are selected only when there is more than one page; the modulo keeps the
		// index within pageTotal, e.g. position 5 with 3 pages selects indicator 2.
		if (myAssets.pageTotal > 1) {
			myAssets.selectPageIndicator(position % myAssets.pageTotal);
		}
	}
}
