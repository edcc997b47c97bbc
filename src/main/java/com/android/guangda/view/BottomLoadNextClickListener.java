/*
 * Click handler that asks the news list fragment to open the page named by the news data's next
 * URL.
 */
package com.android.guangda.view;

import android.view.View;

class BottomLoadNextClickListener implements View.OnClickListener {
	final NewsListFragment host;


	BottomLoadNextClickListener(NewsListFragment owner) {
		host = owner;
	}

	@Override
	public void onClick(View view) {
		String nextUrl = host.newsVo.getNextUrl();
		host.goToPage(nextUrl);

	}
}
