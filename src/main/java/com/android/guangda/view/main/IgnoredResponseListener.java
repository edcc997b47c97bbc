/*
 * Volley error listener for AddFunFragment's request that ignores every failure, so no state
 * changes on error.
 */
package com.android.guangda.view.main;

class IgnoredResponseListener implements com.android.volley.Response.ErrorListener {
    final AddFunFragment loader;

    IgnoredResponseListener(AddFunFragment addfunfragment) {
        super();
        this.loader = addfunfragment;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError requesterror) {
    }
}
