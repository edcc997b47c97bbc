/*
 * Receives an int type code when a value changes.
 */
package com.android.guangda.widget;

public interface ValueListener {
	public void onValueChanged(int type);
}
