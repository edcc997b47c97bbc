/*
 * Callbacks for the stages of a load: start, progress, error, finish, cancel, completion.
 */
package com.android.guangda.model;

public interface LoadListener {

	public void onStart();
	
	public void onProgress(long progress);
	
	public void onError(Exception e);

	public void onFinish();

	public void onCancel();
	
	public void onComplete();
}
