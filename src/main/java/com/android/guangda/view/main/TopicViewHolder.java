/*
 * Holds one topic row's name, code and summary views for reuse across binds.
 */
package com.android.guangda.view.main;

import android.widget.TextView;

class TopicViewHolder {
	final TopicAdapter owner;
	TextView nameView;
	TextView codeView;
	TextView summaryView;
	TopicViewHolder(TopicAdapter owner){
		this.owner = owner;
	}
}
