/*
 * Handles taps on a TabView by moving the indicator's ViewPager to that tab with smooth scrolling.
 * It calls the reselect listener only when the tab was already current.
 */
package com.android.guangda.widget;

import android.view.View;

/**
 * Tab页之OnClickListener
 * 
 * @description: 用于响应Tab页的点击事件
 */
class TabClickListener implements View.OnClickListener {
	final TabPageIndicator indicator;

	TabClickListener(TabPageIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	public void onClick(View v) {
		TabView tabView = (TabView) v;
		// Read before switching, since afterwards it would always equal the tab.
		int lastSelectItem = indicator.viewPager.getCurrentItem();
		int tabIndex = tabView.getIndex();
		indicator.viewPager.setCurrentItem(tabIndex, true);
		if (lastSelectItem == tabIndex && indicator.tabReselectedListener != null) {
			indicator.tabReselectedListener.onTabReselected(tabIndex);
		}
	}
}
