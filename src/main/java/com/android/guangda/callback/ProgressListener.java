/*
 * Declares a callback that receives a single integer progress value.
 */
package com.android.guangda.callback;

public interface ProgressListener {
	public void onProgress(int progress);
}
