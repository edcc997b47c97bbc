package com.android.guangda.entity;

/**
 * One stock of a capital-contribution list (2929): its code and name, its rise as a ratio text
 * (e.g. "+2.50%") and its contribution as a text.
 */
public class ContributeItem {
	private final String code;
	private final String name;
	private final String ratio;
	private final String value;

	public ContributeItem(String code, String name, String ratio, String value) {
		this.code = code;
		this.name = name;
		this.ratio = ratio;
		this.value = value;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getRatio() {
		return ratio;
	}

	public String getValue() {
		return value;
	}
}
