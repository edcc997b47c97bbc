/*
 * Opens entry 3×row+2 when the third of a list row's three entries is tapped, so a tap in row 2
 * opens entry 8.
 */
package com.android.guangda.view.fragment;

import android.view.View;

class ThirdItemClickListener implements View.OnClickListener{
	final NewsLeftAdapter owner;
	private final int position;
	
	ThirdItemClickListener(NewsLeftAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		int p = position * 3 + 2;
		owner.owner.openNewsPage(p);
	}
}
