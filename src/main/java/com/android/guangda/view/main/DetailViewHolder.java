/*
 * Caches one row's name, code and summary views so rebinding skips findViewById.
 */
package com.android.guangda.view.main;

import android.widget.TextView;

class DetailViewHolder {
	final DetailListAdapter owner;
	TextView nameView;
	TextView codeView;
	TextView summaryView;
	DetailViewHolder(DetailListAdapter adapter){
		owner = adapter;
	}
}
