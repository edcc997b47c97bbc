package com.android.guangda.view;

import android.os.Handler;
import android.os.Message;

/**
 * Runs after a news page has been added: shows the list of the current channel from the first
 * new item (msg.arg1).
 */
class ListPositionHandler extends Handler {
	final NewsListFragment host;

	ListPositionHandler(NewsListFragment host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		if (host.currentChannel == 0) {
			host.newsListView.setSelection(msg.arg1);
		} else {
			host.commentListView.setSelection(msg.arg1);
		}
	}
}
