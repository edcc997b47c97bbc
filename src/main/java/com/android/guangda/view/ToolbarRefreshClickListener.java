/*
 * Any click on the attached view calls the owner's toggleWatchlist; the view argument is ignored.
 */
package com.android.guangda.view;

import android.view.View;

class ToolbarRefreshClickListener implements View.OnClickListener {

	final KlineFragment owner;

	ToolbarRefreshClickListener(KlineFragment fragment) {
		owner = fragment;
	}

	@Override
	public void onClick(View v) {
		owner.toggleWatchlist();
	}

}
