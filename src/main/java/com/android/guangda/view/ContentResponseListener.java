/*
 * Parses a string reply as a JSON array that starts at the first '[', so any leading text is
 * dropped. It stores the content field of the first element's data object in
 * AppState.remoteContent. A failure only prints a stack trace.
 */
package com.android.guangda.view;

import com.android.volley.Response;
import com.android.guangda.AppState;

import org.json.JSONArray;
import org.json.JSONObject;

class ContentResponseListener implements Response.Listener<String> {
	final InitScreen screen;

	ContentResponseListener(InitScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onResponse(String response) {
		try {
			String json = response.substring(response.indexOf("["));
			JSONArray array = new JSONArray(json.trim());
			JSONObject data = array.getJSONObject(0).getJSONObject("data");
			// optString yields an empty string, not null, when content is missing, and that empty
			// string is stored.
			String content = data.optString("content");
			AppState.remoteContent = content;
		} catch (Exception exception) {
			try {
				exception.printStackTrace();
			} catch (Exception nested) {
				nested.printStackTrace();
			}
		}
	}
}
