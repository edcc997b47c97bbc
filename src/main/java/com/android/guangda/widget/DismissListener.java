package com.android.guangda.widget;

public interface DismissListener {

	/**
	 * Called once the owning view is dismissed.
	 */
	void onDismiss();
}
