/*
 * Receives the cached IndexData loaded for the fragment. A non-null result is posted to the
 * fragment's handler through IndexPostTask; otherwise the list is requested from the network.
 */
package com.android.guangda.view.main;

import com.android.guangda.cache.Callback;
import com.android.guangda.model.IndexData;

class IndexDataCallback implements Callback<IndexData> {
	final NewsListFragment fragment;

	IndexDataCallback(NewsListFragment paramNewsListFragment) {
		this.fragment = paramNewsListFragment;
	}

	@Override
	public void onResult(IndexData paramIndexData) {
		if ((paramIndexData != null) && (fragment.handler != null)) {
			fragment.handler.post(new IndexPostTask(this, paramIndexData));
			return;
		}
		fragment.refreshNewsList(false);
	}
}
