package com.android.guangda.view.screen;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * The app's memory cache of downloaded pictures by URL (AppState.bitmapCache), limited to maxBytes
 * of bitmap data.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

	public BitmapLruCache(Context context, int maxBytes) {
		super(maxBytes);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
}
