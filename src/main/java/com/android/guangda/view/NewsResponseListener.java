package com.android.guangda.view;

import org.json.JSONException;

class NewsResponseListener implements com.android.a.x<String> {
	final NewsMoreFragment owner;

	NewsResponseListener(NewsMoreFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(String array) {
		   try {
			owner.parseNews(array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
   }
}
