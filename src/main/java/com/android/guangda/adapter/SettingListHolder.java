/*
 * Caches a settings row's title, indicator, divider and extension panel views for reuse through
 * the row's tag, with the owning adapter.
 */
package com.android.guangda.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class SettingListHolder {
  final SettingListAdapter adapter;

TextView titleView;
	
	TextView indicatorView;
	
	TextView dividerView;
	
	LinearLayout extendContainer;
	
	SettingListHolder(SettingListAdapter messageAdapter) {
		this.adapter = messageAdapter;
	}
}
