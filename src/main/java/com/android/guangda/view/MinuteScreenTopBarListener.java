/*
 * Handles the minute screen's header buttons by the Integer tag set on each one: 0 goes back, 2
 * refreshes the current fragment and 3 starts stock search. Every tap, handled or not, returns
 * true.
 */
package com.android.guangda.view;

import android.content.Intent;
import android.view.View;

import com.android.guangda.view.base.BaseFragment;
import com.android.guangda.view.main.StockChartPage;
import com.android.guangda.widget.HeaderListener;

class MinuteScreenTopBarListener implements HeaderListener {
	final MinuteScreen screen;

	MinuteScreenTopBarListener(MinuteScreen screen) {
		this.screen = screen;
	}

	@Override
	public boolean onIntercept(View v) {
		// The view's tag must be an Integer, because it is cast and unboxed here.
		int tag = (int) (Integer) v.getTag();
		switch (tag) {
	
		case 0:
			// 返回
			if (screen.currentFragment instanceof StockChartPage) {
				screen.finish();
			}
			else if (screen.currentFragment instanceof NewsDetailScreen) {
				screen.hideFragment(NewsDetailScreen.class);
				screen.showFragment(StockChartPage.class,
						((MinuteScreen) screen).getIntent().getExtras());
			}
			else {
				screen.showFragment(StockChartPage.class,
						((MinuteScreen) screen).getIntent().getExtras());
			}
			break;
		case 2:
			// 刷新
			((BaseFragment) screen.currentFragment)
					.refreshOnShow();

			break;
		case 3:
			// 搜索
			Intent intent = new Intent(screen, SearchStockScreen.class);
			screen.startActivity(intent);
			break;
		}
		return true;
	}
}
