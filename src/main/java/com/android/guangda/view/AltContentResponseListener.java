/*
 * Parses a string reply as a JSON array that starts at the first '[', so any text before it is
 * skipped. It stores the content field of the first element's data object in
 * AppState.altRemoteContent. Any failure only prints a stack trace and leaves the previous value
 * in place.
 */
package com.android.guangda.view;

import com.android.volley.Response;
import com.android.guangda.AppState;

import org.json.JSONArray;
import org.json.JSONObject;

class AltContentResponseListener implements Response.Listener<String> {
	final InitScreen screen;

	AltContentResponseListener(InitScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onResponse(String response) {
		try {
			// With no '[' in the reply, indexOf gives -1 and substring throws; the catch below
			// absorbs that.
			String json = response.substring(response.indexOf("["));
			JSONArray array = new JSONArray(json.trim());
			JSONObject data = array.getJSONObject(0).getJSONObject("data");
			String content = data.optString("content");
			AppState.altRemoteContent = content;
		} catch (Exception exception) {
			try {
				exception.printStackTrace();
			} catch (Exception nested) {
				nested.printStackTrace();
			}
		}
	}
}
