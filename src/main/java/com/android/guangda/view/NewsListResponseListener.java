/*
 * Passes each non-null response to the screen's handleResponse, then stamps lastRefreshTime and
 * refreshes the label. A JSONException skips both steps and is only printed.
 */
package com.android.guangda.view;

import org.json.JSONException;

import com.android.volley.Response;

class NewsListResponseListener implements Response.Listener<String> {
	private final NewsListMoreScreen screen;

	NewsListResponseListener(NewsListMoreScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onResponse(String response) {
		try {
			if (response != null) {
				screen.handleResponse(response);
				screen.lastRefreshTime = System.currentTimeMillis();
				screen.updateRefreshLabel();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
