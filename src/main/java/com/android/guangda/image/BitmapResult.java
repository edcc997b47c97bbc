package com.android.guangda.image;

import android.graphics.Bitmap;

/**
 * A loaded bitmap and where it came from: 1 a cache or file, 0 freshly processed.
 */
class BitmapResult {
	private Bitmap bitmap;
	private int source;

	Bitmap getBitmap() {
		return bitmap;
	}

	void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	int getSource() {
		return source;
	}

	void setSource(int source) {
		this.source = source;
	}
}
