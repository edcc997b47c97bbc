/*
 * Callback given the view clicked in a popup menu header.
 */
package com.android.guangda.widget;

import android.view.View;

public interface PopupMenuListener {

	void onMenuClick(View v);
	
}
