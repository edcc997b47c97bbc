/*
 * Forwards each value reported by a ValueListener source, unchanged, to the owning fragment's
 * switchStock.
 */
package com.android.guangda.view;

import com.android.guangda.widget.ValueListener;

class IndexChangeListener implements ValueListener {

	IndexChangeListener(final MinuteFragment owner) {
		this.owner = owner;
	}

	final MinuteFragment owner;

	@Override
	public void onValueChanged(final int value) {
		this.owner.switchStock(value);
	}
}
