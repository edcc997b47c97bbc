package com.android.guangda.view.main;

/**
 * Passes the response to parseAdverJson. Any exception is logged and swallowed.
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
        } catch(Exception e){
        	e.printStackTrace();
        }
    }
}
