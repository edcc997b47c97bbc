/*
 * Callback that receives two string values changed together in one call.
 */
package com.android.guangda.widget;

public interface StringPairListener {
	public void onPairChanged(String value0, String value1);
}
