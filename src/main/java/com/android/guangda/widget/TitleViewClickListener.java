/*
 * On click, calls onAdReady(3) on the title's host if there is one, discarding any exception it
 * throws.
 */
package com.android.guangda.widget;

import android.view.View;

class TitleViewClickListener implements View.OnClickListener {
	final TitleView titleView;

	TitleViewClickListener(TitleView titleView) {
		this.titleView = titleView;
	}
	
	@Override
	public void onClick(View view) {
		if (titleView.windowsManager != null) {
			try {
				titleView.windowsManager.onAdReady(3);
			} catch (Exception e) {
			}
		}
	}
}
