/*
 * Base for queued cache commands: fields carry a callback, a value to write or a type to read, and
 * execute performs it.
 */
package com.android.guangda.cache;

public abstract class FileCacheCommand<T> {
	public Callback<T> callback;
	public Object value;
	public Class type;
	private CacheOperation operation;

	public FileCacheCommand(CacheOperation operation) {
		this.operation = operation;
	}

	public CacheOperation getOperation() {
		return this.operation;
	}

	public abstract void execute();
}
