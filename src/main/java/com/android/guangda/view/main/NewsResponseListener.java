package com.android.guangda.view.main;

import org.json.JSONException;

/**
 * A null body changes nothing. Otherwise it is parsed by type and lastRefreshTime is set to now.
 */
class NewsResponseListener implements com.android.volley.Response.Listener<String> {
	final NewsListFragment fragment;

	NewsResponseListener(NewsListFragment paramNewsListFragment) {
		this.fragment = paramNewsListFragment;
	}

	@Override
	public void onResponse(String paramString) {
		try {
			if (paramString != null) {
				if (fragment.headerAdapter != null)
					fragment.parseIndexJson(paramString);
				else
					fragment.parseJpJson(paramString);
				fragment.lastRefreshTime = System.currentTimeMillis();
			}
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}
}
