package com.android.guangda.vo;

import java.util.List;

/**
 * Version and downloaded picture list of a cached advert config.
 */
public class JSONData {
	
	private int version;
	private List<JSONObData> list;
	
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public void setList(List<JSONObData> list) {
		this.list = list;
	}
}
