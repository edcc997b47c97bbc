/*
 * Caches the summary, source and time text views of one recycled notice row, stored as that row's
 * tag.
 */
package com.android.guangda.view.main;

import android.widget.TextView;

class NoticeViewHolder {

	final NoticeAdapter adapter;
	TextView summary;
	TextView source;
	TextView time;
	
	NoticeViewHolder(NoticeAdapter adapter) {
		this.adapter = adapter;
	}

}
