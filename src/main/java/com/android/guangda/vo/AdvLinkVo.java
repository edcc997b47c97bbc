/*
 * Keeps advert link urls keyed by integer id, with a running count and a version number that the
 * caller sets.
 */
package com.android.guangda.vo;

import java.util.HashMap;
import java.util.Map;

public class AdvLinkVo {

	private Map<Integer, String> linkMap = new HashMap<Integer, String>();
	private int count = 0;
	private int version;
	
	/**
	 * Re-adding an id that already has a url overwrites that url; count drops and then rises
	 * again, so it stays the same.
	 */
	public void add(int id, String url) {
		String tempUrl = linkMap.get(id);
		if (tempUrl != null) {
			linkMap.remove(tempUrl);
			count--;
		}
		linkMap.put(id, url);
		count++;
	}
	
	public int getCount() {
		return count;
	}
	
	public String getUrl(int id) {
		return linkMap.get(id);
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(final int version) {
		this.version = version;
	}
	
	
}
