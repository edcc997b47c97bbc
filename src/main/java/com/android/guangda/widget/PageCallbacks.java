/*
 * Four callbacks for page start, end, change and reset events.
 */
package com.android.guangda.widget;

public interface PageCallbacks {
	public abstract void onPageStart();
	
	public abstract void onPageEnd();
	
	public abstract void onPageChanged();
	
	public abstract void onPageReset();
}
