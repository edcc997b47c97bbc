/*
 * Keeps a search row's two TextViews so SearchWarnAdapter can reuse a row through its tag.
 */
package com.android.guangda.view;

import android.widget.TextView;

class SearchWarnItemHolder {
	public TextView codeView;
	public TextView nameView;

	final SearchWarnAdapter adapter;
	SearchWarnItemHolder(SearchWarnAdapter adapter) {
		this.adapter = adapter;
	}
}
