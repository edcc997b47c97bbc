package com.android.guangda.view;

import org.json.JSONException;

import com.android.a.x;

class NewsListResponseListener implements x<String> {
	private final NewsListMoreScreen screen;

	NewsListResponseListener(NewsListMoreScreen screen) {
		this.screen = screen;
	}

	@Override
	public void a(String response) {
		try {
			if (response != null) {
				screen.handleResponse(response);
				screen.lastRefreshTime = System.currentTimeMillis();
				screen.updateRefreshTime2();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
