/*
 * Declares a getter and setter for one Poolable item of type T.
 */
package com.android.guangda.util;

public interface ItemHolder<T extends Poolable<T>> {
	T getItem();
	
	void setItem(T item);
}
