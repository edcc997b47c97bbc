/*
 * Callback told the new page index when the shown page changes.
 */
package com.android.guangda.widget;

public interface PageChangeListener {

	void onPageChanged(int page);

}
