/*
 * Volley success listener for AddFunFragment: it parses the response string into categoryItems,
 * then marks new items among them.
 */
package com.android.guangda.view.main;

import org.json.JSONException;

class ParsedResponseListener implements com.android.volley.Response.Listener<String> {
    final AddFunFragment loader;

    ParsedResponseListener(AddFunFragment addfunfragment) {
        super();
        this.loader = addfunfragment;
    }

    @Override
    public void onResponse(String s) {
        try {
            loader.categoryItems = loader.parseFunList(s);
            loader.markNewItems(loader.categoryItems);
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
    }
}
