/*
 * Collects advert entries in insertion order, alongside a version and a type that the caller
 * supplies.
 */
package com.android.guangda.vo;

import java.util.ArrayList;
import java.util.List;

public class AdverVo {
	
	private List<AdverPice> list = new ArrayList<AdverPice>();
	private int version;
	private int type;
	
	public void add(AdverPice advPice) {
		list.add(advPice);
	}
	
	/**
	 * Returns the live backing list, so changes made by callers show up here.
	 */
	public List<AdverPice> getList() {
		return list;
	}
	
	public int getType() {
		return type;
	}

	public int getVersion() {
		return version;
	}

	public void setType(final int type) {
		this.type = type;
	}

	public void setVersion(final int version) {
		this.version = version;
	}
	
}
