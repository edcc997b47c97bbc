/*
 * Error callback for the ad configuration request made in MinePageFragment.fetchAdConfig; on
 * failure nothing changes, so the banner keeps any ads it already has.
 */
package com.android.guangda.view.main;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AdErrorListener implements Response.ErrorListener {

    final MinePageFragment outerFragment;


    AdErrorListener(MinePageFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
