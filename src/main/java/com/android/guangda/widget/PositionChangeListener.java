/*
 * Callback that reports a new range by its start and end values.
 */
package com.android.guangda.widget;

public interface PositionChangeListener {

	public void onRangeChanged(int start, int end);
}
