/*
 * Queued write: serializes its value through the application's data manager; no result is
 * reported.
 */
package com.android.guangda.cache;

import com.android.guangda.DzhApplication;

public class WriteCommand<T> extends FileCacheCommand<T> {
	public WriteCommand() {
		super(CacheOperation.OP_WRITE);
	}

	@Override
	public void execute() {
		DzhApplication.getInstance().getDataManager().saveInternal(value);
	}
}
