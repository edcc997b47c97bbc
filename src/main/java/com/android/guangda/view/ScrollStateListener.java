/*
 * Shows or hides the owning fragment's currentView as tlineScrollView scrolls past
 * currentViewIndex, and keeps the second interaction panel in step with the selected menu.
 */
package com.android.guangda.view;

import android.view.View;

import com.android.guangda.widget.ScrollChangeListener;

class ScrollStateListener implements ScrollChangeListener {
	ScrollStateListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;
	/**
	 * Last scroll offset read in onRefresh.
	 */
	int scrollY;

	@Override
	public void onRefresh() {
		this.scrollY = this.owner.tlineScrollView.getScrollY();
		if (this.owner.currentView != null) {
			// Past the threshold, a hidden currentView is shown and laid out at the scroll view's
			// top; at or above it, a visible one is hidden. Both branches check visibility first,
			// so each change happens only once per crossing.
			if (this.scrollY > this.owner.currentViewIndex) {
				if (this.owner.currentView.getVisibility() != View.VISIBLE) {

					this.owner.currentView.setVisibility(View.VISIBLE);
					// interactContainer2 and its title appear only for menu index 2 with stockType
					// 1 or 16 and category 0 or 1. Any other menu or type hides the container. A
					// matching menu and type with another category leaves both untouched.
					if (this.owner.stockMenu.getSelectedIndex() == 2 && (this.owner.stockType == 1 || this.owner.stockType == 16)) {
						if (this.owner.stockCategory == 0 || this.owner.stockCategory == 1) {
							this.owner.interactContainer2.setVisibility(View.VISIBLE);
							this.owner.interactTitle2.setVisibility(View.VISIBLE);
						}
					} else {
						this.owner.interactContainer2.setVisibility(View.GONE);
					}
					this.owner.currentView.layout(0, this.owner.tlineScrollView.getTop(), this.owner.currentView.getWidth(),
							this.owner.currentView.getHeight());
				}
			} else {
				if (this.owner.currentView.getVisibility() == View.VISIBLE) {
					this.owner.currentView.setVisibility(View.GONE);
				}
			}
		}
	}

}
