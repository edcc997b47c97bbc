package com.android.guangda.view;

import android.view.View;

/**
 * Opens the host's next page; newsVo must be non-null when clicked.
 */
class LoadNextClickListenerAlt implements View.OnClickListener {
	final NewsListFragment host;


	LoadNextClickListenerAlt(NewsListFragment owner) {
		host = owner;
	}

	@Override
	public void onClick(View view) {
		String nextUrl = host.newsVo.getNextUrl();
		host.goToPage(nextUrl);

	}
}
