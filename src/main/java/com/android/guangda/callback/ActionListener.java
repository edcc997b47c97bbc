/*
 * Declares a single callback method with no arguments and no return value.
 */
package com.android.guangda.callback;

public interface ActionListener {

	public void onComplete();
}
