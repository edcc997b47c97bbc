package com.android.guangda.widget;

public interface RefreshListener2 {
	/**
	 * Called with no arguments; implementations decide what to reload.
	 */
	public void onRefresh();
}
