/*
 * Receives the code and name of the row tapped in a ContributeView.
 */
package com.android.guangda.widget;

/**
 * ContributeView的点选回调
 */
public interface ContributeClickListener {
	void onSelect(String code, String name);
}
