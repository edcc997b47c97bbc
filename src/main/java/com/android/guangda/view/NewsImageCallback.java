/*
 * A Volley success listener for one grid cell's image. It caches the bitmap under its URL and then
 * asks the adapter to redraw.
 */
package com.android.guangda.view;

import android.graphics.Bitmap;

import com.android.guangda.AppState;

class NewsImageCallback implements com.android.volley.Response.Listener<Bitmap> {
    final NewsMoreGridAdapter adapter;
    private final int position;
    private final String imageUrl;

    NewsImageCallback(final NewsMoreGridAdapter a, final int p, final String url) {
        adapter = a;
        position = p;
        imageUrl = url;
    }

    @Override
    public void onResponse(final Bitmap response) {
        // The position and URL checks drop a bitmap whose item was replaced by a later setItems
        // after the request was queued. A null response is also dropped, but the redraw runs in
        // every case.
        if ((position < adapter.items.size()) && imageUrl.equals(adapter.items.get(position).getImgurl()) && (response != null)) {
            AppState.bitmapCache.put(adapter.items.get(position).getImgurl(), response);
        }
        adapter.notifyDataSetChanged();
    }
}
