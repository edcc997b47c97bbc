/*
 * Scrolls the fragment's active list to the row in a message's arg1. On channel 0 that is the news
 * list. Otherwise it is the comment list, one row lower (3 gives 2, 0 stays 0).
 */
package com.android.guangda.view;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
	final NewsListFragment host;


	MessageHandler(NewsListFragment owner) {
		host = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		if (host.currentChannel == 0) {
			host.newsListView.setSelection(msg.arg1);
		} else {
			int idx = msg.arg1;
			if (idx > 0) {
				idx --;
			}
			host.commentListView.setSelection(idx);
		}

		super.handleMessage(msg);

	}
}
