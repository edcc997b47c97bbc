package com.android.guangda.entity;

/**
 * A stock of the rise/fall linkage strip: its code, name and change text.
 */
public class StockFlowItem {
	private final String code;
	private final String name;
	private final String change;

	public StockFlowItem(String code, String name, String change) {
		this.code = code;
		this.name = name;
		this.change = change;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getChange() {
		return change;
	}
}
