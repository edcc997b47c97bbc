/*
 * Receives the result of a queued cache load, which may be null.
 */
package com.android.guangda.cache;

public interface Callback<T> {
	public void onResult(T result);
}
