/*
 * Receives the ad configuration text from the Volley request and hands it to
 * MinePageFragment.parseAds. Any exception is printed and dropped, so a bad response leaves the
 * banner unchanged.
 */
package com.android.guangda.view.main;

import com.android.volley.Response;

class AdJsonListener implements Response.Listener<String> {

    final MinePageFragment outerFragment;


    AdJsonListener(MinePageFragment outerFragment) {
        this.outerFragment = outerFragment;
    }

    @Override
    public void onResponse(String response) {
        try {
            outerFragment.parseAds(response);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
