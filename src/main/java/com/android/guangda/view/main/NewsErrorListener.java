package com.android.guangda.view.main;

/**
 * Errors are ignored. A pull triggered by the user is still closed by LoadTimeoutTask after 3000
 * ms.
 */
class NewsErrorListener implements com.android.a.w {
	final NewsListFragment fragment;

	NewsErrorListener(NewsListFragment paramNewsListFragment) {
		this.fragment = paramNewsListFragment;
	}

	@Override
	public void a(com.android.a.ac paramRequestError) {
	}
}
