package com.android.guangda.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user closed the advert bar, and whether the cached adverts are out of date and
 * being loaded again.
 */
public class AdvState {
	private static final String PREFS = "adv_state";

	public static boolean isClosed(Context context) {
		return prefs(context).getBoolean("closed", false);
	}

	public static void setClosed(boolean closed, Context context) {
		prefs(context).edit().putBoolean("closed", closed).commit();
	}

	public static void setExpired(boolean expired, Context context) {
		prefs(context).edit().putBoolean("expired", expired).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
