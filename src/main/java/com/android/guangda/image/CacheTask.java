package com.android.guangda.image;

import android.os.AsyncTask;

/**
 * Cache work off the main thread for a loader; the argument 1 opens its disk cache.
 */
class CacheTask extends AsyncTask<Integer, Void, Void> {
	private final ImageWorker loader;

	CacheTask(ImageWorker loader) {
		this.loader = loader;
	}

	@Override
	protected Void doInBackground(Integer... params) {
		if (params[0] == 1 && loader.cache != null) {
			loader.cache.initDiskCache();
		}
		return null;
	}
}
