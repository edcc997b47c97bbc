/*
 * Volley success callback that hands the response text to NewsMoreFragment.parseNews and prints
 * any JSONException it throws.
 */
package com.android.guangda.view;

import org.json.JSONException;

class NewsResponseListener implements com.android.volley.Response.Listener<String> {
	final NewsMoreFragment owner;

	NewsResponseListener(NewsMoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onResponse(String array) {
		   try {
			owner.parseNews(array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
   }
}
