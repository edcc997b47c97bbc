package com.android.guangda.parser;

import android.content.Context;

import java.io.UnsupportedEncodingException;

/**
 * Reads a notice text sent by the server (reply 2954, e.g. the risk notice): its first line is
 * the heading, the rest is the body.
 */
public class ContentParser {
	protected final Context context;
	private String text = "";
	private String prefix = "";

	public ContentParser(Context context) {
		this.context = context;
	}

	/**
	 * Takes the text as UTF-8 bytes; "\r\n" and "\n" both end the heading.
	 */
	public void parse(byte[] data) {
		try {
			text = new String(data, "UTF-8").replace("\r\n", "\n");
		} catch (UnsupportedEncodingException e) {
			text = new String(data);
		}
		int end = text.indexOf('\n');
		prefix = end < 0 ? "" : text.substring(0, end + 1);
	}

	/**
	 * The whole text.
	 */
	public String getText() {
		return text;
	}

	/**
	 * The heading with its line end; empty for a text of one line.
	 */
	public String getPrefix() {
		return prefix;
	}
}
