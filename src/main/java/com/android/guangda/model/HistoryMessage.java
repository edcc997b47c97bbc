package com.android.guangda.model;

/**
 * One message of the message centre's history: its type (0 opens the stock, 1 its news), the
 * stock's code and name, and the text shown.
 */
public class HistoryMessage {
	private final int type;
	private final String code;
	private final String name;
	private final String content;

	public HistoryMessage(int type, String code, String name, String content) {
		this.type = type;
		this.code = code;
		this.name = name;
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}
}
