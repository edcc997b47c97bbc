/*
 * Opens entry 3×row when the first of a list row's three entries is tapped, so a tap in row 2
 * opens entry 6.
 */
package com.android.guangda.view.fragment;

import android.view.View;

class FirstItemClickListener implements View.OnClickListener{
	final NewsLeftAdapter owner;
	private final int position;
	
	FirstItemClickListener(NewsLeftAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		int p = position * 3;
		owner.owner.openNewsPage(p);
	}
}
