package com.android.guangda.view;

import com.android.guangda.widget.DismissListener;

class RefreshListener implements DismissListener {

	RefreshListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onDismiss() {
		// Dismissing the refresh view loads the next page.
		this.owner.loadNextPage();
	}
}
