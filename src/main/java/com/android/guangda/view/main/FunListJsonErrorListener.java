/*
 * Volley error listener for the function-list request; errors are ignored and stored data stays
 * unchanged.
 */
package com.android.guangda.view.main;

class FunListJsonErrorListener implements com.android.volley.Response.ErrorListener {
	 final HomeFragment owner;
     FunListJsonErrorListener(HomeFragment owner){
		super();
		this.owner = owner;
	}

    @Override
    public void onErrorResponse(com.android.volley.VolleyError e) {
    }
}
