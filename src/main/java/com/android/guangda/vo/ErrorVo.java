/*
 * Reads an error code and an error message from a JSON object string.
 */
package com.android.guangda.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorVo {

	private int mError;
	private String mErrorMsg;
	
	public ErrorVo() {}
	
	public void decode(String data) {
		try {
			JSONObject jObject = new JSONObject(data);
			// Absent keys give 0 and an empty string. Unparseable input leaves both fields as they
			// were, which is initially 0 and null.
			mError = jObject.optInt("error");
			mErrorMsg = jObject.optString("errorMsg");
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getError() {
		return mError;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}
	
}
