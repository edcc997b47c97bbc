package com.android.guangda.view.main;

import org.json.JSONException;

/**
 * A null body changes nothing. Otherwise lastRefreshTime is set to now and it is parsed by type.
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
				fragment.lastRefreshTime = System.currentTimeMillis();
				if (fragment.headerAdapter != null)
					fragment.parseIndexJson(paramString);
				else
					fragment.parseJpJson(paramString);
			}
		} catch (JSONException localJSONException) {
			localJSONException.printStackTrace();
		}
	}
}
