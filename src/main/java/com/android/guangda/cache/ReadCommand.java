/*
 * Queued read: loads its type through the application's data manager and hands the result to its
 * callback.
 */
package com.android.guangda.cache;

import com.android.guangda.DzhApplication;

public class ReadCommand<T> extends FileCacheCommand<T> {
	public ReadCommand() {
		super(CacheOperation.OP_READ);
	}

	@Override
	public void execute() {
		DzhApplication.getInstance().getDataManager().loadAndDeliver(type, callback);
	}
}
