/*
 * Volley error callback for an InitScreen request; it ignores the error, so a failed request
 * changes no state.
 */
package com.android.guangda.view;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class InitScreenErrorListener implements Response.ErrorListener {
	final InitScreen screen;

	InitScreenErrorListener(InitScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
