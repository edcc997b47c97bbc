/*
 * Passes a JSON response to the owner's parseMinePageJson; a JSONException is printed and the
 * response dropped.
 */
package com.android.guangda.view.main;

import org.json.JSONException;

class JsonResponseListener implements com.android.volley.Response.Listener<String> {
	 final HomeFragment owner;
     JsonResponseListener(HomeFragment owner){
		 super();
		 this.owner = owner;
	 }

    @Override
    public void onResponse(String json) {
        try {
            owner.parseMinePageJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
