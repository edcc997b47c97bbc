/*
 * Logs a line, then passes the homepage JSON to the owner's parseHomePageJson; a JSONException is
 * printed and the response dropped.
 */
package com.android.guangda.view.main;

import android.util.Log;

import org.json.JSONException;

class HomepageJsonListener implements com.android.volley.Response.Listener<String> {
	final HomeFragment owner;
	
	HomepageJsonListener(HomeFragment owner){
		super();
		this.owner = owner;
	}

    @Override
    public void onResponse(String json) {
        try {
            Log.e("zhangsan","主页homepage网络json包解析");
            owner.parseHomePageJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
