/*
 * Opens entry 3×row+1 when the second of a list row's three entries is tapped, so a tap in row 2
 * opens entry 7.
 */
package com.android.guangda.view.fragment;

import android.view.View;

class SecondItemClickListener implements View.OnClickListener{
	final NewsLeftAdapter owner;
	private final int position;
	
	SecondItemClickListener(NewsLeftAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		int p = position * 3 + 1;
		owner.owner.openNewsPage(p);
	}
}
