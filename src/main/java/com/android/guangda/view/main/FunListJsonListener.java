/*
 * Handles the function-list JSON: stores the raw text, parses it into the shared map, merges new
 * flags into the owner, then refreshes the cached flags.
 */
package com.android.guangda.view.main;

import android.util.Log;

import org.json.JSONException;

import com.android.guangda.AppState;
import com.android.guangda.util.CacheStore;

class FunListJsonListener implements com.android.volley.Response.Listener<String> {
    final HomeFragment owner;
    FunListJsonListener(HomeFragment owner){
        super();
        this.owner = owner;
    }

    @Override
    public void onResponse(String json) {
        try {
            Log.e("zhangsan","主页funlist网络json包解析");
            // Set before parsing, so if parseFunList throws, the raw text is new while the map and
            // flags keep their earlier values.
            AppState.funListJson = json;
            AppState.funListMap=owner.parseFunList(json);
            owner.mergeNewFlags(AppState.funListMap);
            CacheStore.refreshNewFlags(owner.getActivity());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
