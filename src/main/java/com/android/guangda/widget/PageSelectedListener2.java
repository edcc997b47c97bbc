package com.android.guangda.widget;

public interface PageSelectedListener2 {
	/**
	 * position is the selected page index, as passed by TabClickListener.
	 */
	public void onPageSelected(int position);
}
