/*
 * Tracks which page of the news ViewPager is selected for its NewsListScreen. Scroll offsets and
 * scroll-state changes are ignored; only a finished selection is logged and stored.
 */
package com.android.guangda.view;

import android.support.v4.view.ViewPager;
import android.util.Log;

class NewsListPageChangeListener implements ViewPager.OnPageChangeListener{
	final NewsListScreen screen;


    NewsListPageChangeListener(NewsListScreen owner) {
		screen = owner;
	}

	@Override
    public void onPageScrolled(int position, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {



    }

    /**
     * Keeps screen.tabIndex equal to the position this call reports.
     */
    @Override
    public void onPageSelected(int position) {
    	Log.e("NewsDebug", "NewMarketCategoryFragment onPageSelected() position=" + position);
    	screen.tabIndex = position;

    }
}
