/*
 * Switches the owning fragment's pager to its first page on click; before the pager exists, a
 * click does nothing.
 */
package com.android.guangda.view;

import android.view.View;

class ChartTypeClickListener implements View.OnClickListener {
	final KlineFragment owner;

	ChartTypeClickListener(KlineFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		if (owner.viewPager != null) {
			owner.viewPager.setCurrentItem(0);
		}
	}
}
