package com.android.guangda.view.main;

import java.io.UnsupportedEncodingException;

/**
 * Passes the response to parseAdverJson. Any exception, not just encoding errors, is logged and
 * swallowed.
 */
class AdverJsonListener implements com.android.volley.Response.Listener<String> {

	 final HomeFragment owner;
     AdverJsonListener(HomeFragment owner){
		super();
		this.owner = owner;
	}
    @Override
    public void onResponse(String response) {

        try {
            owner.parseAdverJson(response);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch(Exception e){
        	e.printStackTrace();
        }
    }
}
