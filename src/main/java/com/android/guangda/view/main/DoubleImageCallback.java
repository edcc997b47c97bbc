/*
 * Puts a downloaded bitmap into a DoubleImageView for one entry of an ItemGridAdapter. If the
 * response is null, the view shows the logo drawable instead.
 */
package com.android.guangda.view.main;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.guangda.AppState;
import com.android.guangda.R;
import com.android.guangda.widget.DoubleImageView;

class DoubleImageCallback implements Response.Listener<Bitmap> {

	final ItemGridAdapter adapter;
	private final int position;
	private final DoubleImageView view;

	DoubleImageCallback(ItemGridAdapter adapter, DoubleImageView view, int position) {
		this.adapter = adapter;
		this.view = view;
		this.position = position;
	}

	@Override
	public void onResponse(Bitmap response) {
		if (response == null)
			view.setImageDrawable(adapter.owner.getActivity().getResources().getDrawable(R.drawable.icon_logo));
		else {
			view.setImageBitmap(response);
			// Only real bitmaps are cached, keyed by the image URL of the entry at the stored
			// position, so a null result leaves no cache entry.
			AppState.bitmapCache.put(adapter.items.get(position).getImgurl(), response);
		}
	}

}
