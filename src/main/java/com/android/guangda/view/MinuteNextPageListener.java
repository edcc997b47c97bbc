/*
 * Turns a more-button click from the widget into a call to the owning fragment's loadNextPage,
 * with no checks of its own.
 */
package com.android.guangda.view;

import com.android.guangda.widget.MoreButtonListener;

class MinuteNextPageListener implements MoreButtonListener {

	MinuteNextPageListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onMoreButtonClick() {
		this.owner.loadNextPage();
	}
}
