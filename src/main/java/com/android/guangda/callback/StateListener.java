/*
 * Declares a pair of callbacks, each receiving the same kind of integer identifier.
 */
package com.android.guangda.callback;

public interface StateListener {
	void onStart(int dataId);

	void onEnd(int dataId);
}
