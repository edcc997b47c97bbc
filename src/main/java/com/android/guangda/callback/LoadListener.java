/*
 * Declares a callback that receives a string of data together with an integer identifier.
 */
package com.android.guangda.callback;

public interface LoadListener {

	public void onDataLoaded(String data, int dataId);
}
