/*
 * Click handler that sends the fragment to the page named by the current news data's next URL.
 */
package com.android.guangda.view;

import android.view.View;

class LoadNextClickListener implements View.OnClickListener {
	final NewsListFragment host;


	LoadNextClickListener(NewsListFragment owner) {
		host = owner;
	}

	@Override
	public void onClick(View view) {
		String nextUrl = host.newsVo.getNextUrl();
		host.goToPage(nextUrl);

	}
}
