/*
 * Handles message 0 from IndexPostTask. It replaces the fragment's list and the adapter's rows.
 * Then, when online, it starts a pull refresh if the list view exists and cached rows are present;
 * otherwise it requests the list directly.
 */
package com.android.guangda.view.main;

import android.os.Handler;
import android.os.Message;

import com.android.guangda.vo.NewsVo;

import java.util.ArrayList;

class NewsHandler extends Handler {
	final NewsListFragment fragment;

	NewsHandler(NewsListFragment paramNewsListFragment) {
		this.fragment = paramNewsListFragment;
	}

	@Override
	public void handleMessage(Message paramMessage) {
		super.handleMessage(paramMessage);
		switch (paramMessage.what) {
		case 0:
			fragment.newsList = ((ArrayList<NewsVo>) paramMessage.obj);
			if (fragment.listAdapter != null) {
				fragment.listAdapter.setNewsList(fragment.newsList);
			}
			if (fragment.isNetworkConnected()) {
				if (fragment.appendList != null
						&& fragment.newsList.size() > 0) {
					fragment.appendList.startRefresh();
				} else {
					fragment.refreshNewsList(false);
				}
			}
			break;
		}
	}
}
