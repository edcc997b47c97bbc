package com.android.guangda.view.main;

import java.io.UnsupportedEncodingException;

/**
 * Passes the response to parseAdverJson. Any exception, not just encoding errors, is logged and
 * swallowed.
 */
class AdverJsonListener implements com.android.a.x<String> {

	 final HomeFragment owner;
     AdverJsonListener(HomeFragment owner){
		super();
		this.owner = owner;
	}
    @Override
    public void a(String response) {

        try {
            owner.parseAdverJson(response);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch(Exception e){
        	e.printStackTrace();
        }
    }
}
