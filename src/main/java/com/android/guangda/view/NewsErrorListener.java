/*
 * Error callback for the more-news request; it ignores every error, so the grid keeps whatever it
 * showed.
 */
package com.android.guangda.view;

class NewsErrorListener implements com.android.volley.Response.ErrorListener {
	final NewsMoreFragment owner;

	NewsErrorListener(NewsMoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onErrorResponse(com.android.volley.VolleyError requestError) {
	}
}
