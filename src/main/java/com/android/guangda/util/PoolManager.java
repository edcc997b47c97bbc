package com.android.guangda.util;

/**
 * Makes the objects of a pool from Pools and hears when one is handed out or given back.
 */
public interface PoolManager<T extends Poolable<T>> {
	T acquire();

	void reset(T element);

	void release(T element);
}
