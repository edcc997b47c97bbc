/*
 * Volley success listener for one grid cell's icon download. A non-null bitmap is drawn into the
 * holder's image and cached under the item's image URL. The adapter is then refreshed so every
 * cell redraws, reading icons from that cache.
 */
package com.android.guangda.view.main;

import android.graphics.Bitmap;

import com.android.guangda.AppState;
import com.android.volley.Response;

class BitmapLoadCallback implements Response.Listener<Bitmap> {
    final FunGridAdapter adapter;
    private final FunGridViewHolder holder;
    private final int position;

    BitmapLoadCallback(FunGridAdapter adapter, FunGridViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        if (bitmap != null) {
            holder.checkImage.setIconBitmap(bitmap);
            AppState.bitmapCache.put(adapter.items.get(position).getImgurl(),
                    bitmap);
        }
        adapter.notifyDataSetChanged();
    }
}
