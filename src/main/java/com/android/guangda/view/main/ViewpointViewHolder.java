/*
 * Caches the summary and time text views of one recycled viewpoint row, stored as that row's tag.
 */
package com.android.guangda.view.main;

import android.widget.TextView;

class ViewpointViewHolder {

	final ViewpointAdapter adapter;
	TextView summary;
	TextView time;
	
	ViewpointViewHolder(ViewpointAdapter adapter) {
		this.adapter = adapter;
	}

}
