/*
 * Callback that receives a key code and its KeyEvent and returns a boolean to whatever dispatches
 * the key.
 */
package com.android.guangda.view;

import android.view.KeyEvent;

public interface KeyListener {
	
	public boolean onKey(int keyCode, KeyEvent event);

}
