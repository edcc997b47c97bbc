package com.android.guangda.widget;

public interface ValueColumnClickListener {
	/**
	 * Called with no arguments; implementations decide what to reload.
	 */
	public void onRefresh();
}
