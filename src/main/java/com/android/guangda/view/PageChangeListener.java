package com.android.guangda.view;

import android.support.v4.view.ch;
import android.util.Log;

class PageChangeListener implements ch{
	final NewsListScreen screen;


    PageChangeListener(NewsListScreen owner) {
		screen = owner;
	}

	@Override
    public void a(int position, float arg1, int arg2) {

    }

    @Override
    public void b(int arg0) {



    }

    /**
     * Keeps screen.tabIndex equal to the position this call reports.
     */
    @Override
    public void a(int position) {
    	Log.e("NewsDebug", "NewMarketCategoryFragment onPageSelected() position=" + position);
    	screen.tabIndex = position;

    }
}
