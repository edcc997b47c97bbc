/*
 * Callback for a content view being attached and for its show and hide events.
 */
package com.android.guangda.widget;

import android.view.View;

public interface ViewActionListener {
	public void onViewAttached(View contentView);

	public void onShow();

	public void onHide();
}
