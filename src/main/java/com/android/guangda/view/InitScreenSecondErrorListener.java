/*
 * A second Volley error callback for InitScreen that also ignores the error and leaves all state
 * unchanged.
 */
package com.android.guangda.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class InitScreenSecondErrorListener implements Response.ErrorListener {
	final InitScreen screen;

	InitScreenSecondErrorListener(InitScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
