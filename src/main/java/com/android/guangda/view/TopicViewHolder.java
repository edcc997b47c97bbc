/*
 * Caches the five TextViews of one topic row so TopicAdapter looks them up only when it inflates a
 * row.
 */
package com.android.guangda.view;

import android.widget.TextView;

class TopicViewHolder {
	  final TopicAdapter adapter;

	TopicViewHolder(TopicAdapter adapter) {
		this.adapter = adapter;
	}

	TextView user, content, time, viewNum, replyNum;
}
