package com.android.guangda.widget;

public interface MoreButtonListener {

	/**
	 * Called when the list's "more" button is touched.
	 */
	void onMoreButtonClick();
}
