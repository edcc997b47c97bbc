/*
 * Volley error callback for a NewsListMoreScreen request; it holds the screen given at
 * construction.
 */
package com.android.guangda.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NewsListErrorListener implements Response.ErrorListener {
	private final NewsListMoreScreen screen;

	NewsListErrorListener(NewsListMoreScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onErrorResponse(VolleyError error) {

	}
}
