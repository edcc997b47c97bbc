package com.android.guangda.util;

/**
 * An object that a pool from Pools can keep; the pool links its free objects through these.
 */
public interface Poolable<T> {
	void setNextPoolable(T element);

	T getNextPoolable();
}
