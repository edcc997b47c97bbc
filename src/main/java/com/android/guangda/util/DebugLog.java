/*
 * Prints a debug message to standard output only while AppState.running is true.
 */
package com.android.guangda.util;

import com.android.guangda.AppState;

public class DebugLog {
	public static void log(String msg) {
		if (AppState.running) {
			System.out.println(msg);
		}
	}
}
