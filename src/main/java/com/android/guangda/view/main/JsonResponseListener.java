package com.android.guangda.view.main;

import org.json.JSONException;

/**
 * Passes the response to parseMinePageJson; malformed JSON is only logged.
 */
class JsonResponseListener implements com.android.a.x<String> {
	 final HomeFragment owner;
     JsonResponseListener(HomeFragment owner){
		 super();
		 this.owner = owner;
	 }

    @Override
    public void a(String json) {
        try {
            owner.parseMinePageJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
