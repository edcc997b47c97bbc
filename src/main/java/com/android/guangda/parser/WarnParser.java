package com.android.guangda.parser;

import android.content.Context;

/**
 * The same notice text as ContentParser, as heading and body.
 */
public class WarnParser extends ContentParser {

	public WarnParser(Context context) {
		super(context);
	}

	public String getTitle() {
		return getPrefix().trim();
	}

	public String getBody() {
		return getText().substring(getPrefix().length());
	}
}
