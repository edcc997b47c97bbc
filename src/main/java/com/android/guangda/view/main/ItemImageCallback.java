/*
 * Receives a grid icon bitmap from Volley and draws it into the holder captured when the request
 * was made. It then caches the bitmap under the item's image URL and refreshes the grid.
 */
package com.android.guangda.view.main;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.guangda.AppState;

class ItemImageCallback implements Response.Listener<Bitmap> {

	final GridAdapter adapter;
	private final GridItemViewHolder holder;
	private final int position;

	ItemImageCallback(GridAdapter adapter, GridItemViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onResponse(Bitmap response) {
		if (response != null) {
			holder.icon.setIconBitmap(response);
			// Caching is skipped when the list has shrunk below the position or the item has no
			// image URL.
			if(position < adapter.items.size() && adapter.items.get(position).getImgurl() != null)
			AppState.bitmapCache.put(adapter.items.get(position).getImgurl(), response);
		}
		adapter.notifyDataSetChanged();
	}

}
