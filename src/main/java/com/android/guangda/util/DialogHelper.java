package com.android.guangda.util;

import android.content.Context;

import com.android.guangda.widget.HeaderConfig;

/**
 * Header set-up shared by the market pages.
 */
public class DialogHelper {

	/** Back arrow, text title, refresh button and search. */
	private static final int MARKET_HEADER_STYLE = 0x2228;

	/**
	 * A market page's header: back arrow, the given title, refresh and search.
	 */
	public static void setupHeader(Context context, HeaderConfig config, String title) {
		config.style = MARKET_HEADER_STYLE;
		config.title = title;
	}
}
