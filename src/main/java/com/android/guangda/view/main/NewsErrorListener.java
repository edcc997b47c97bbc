/*
 * Error listener passed with every news request from sendRequest. Its callback body is empty, so a
 * failed request changes no fragment state.
 */
package com.android.guangda.view.main;

class NewsErrorListener implements com.android.volley.Response.ErrorListener {
	final NewsListFragment fragment;

	NewsErrorListener(NewsListFragment paramNewsListFragment) {
		this.fragment = paramNewsListFragment;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError paramRequestError) {
	}
}
