package com.android.guangda.vo;

/**
 * 首页精品资讯: the news list of the current home news tab (reply 902, cached as "newsjson"); the
 * list address of the tab this data belongs to is the current address.
 */
public class MainJpNewsVo extends JpNewsVo {
	
	/**
	 * Reads a page of the list (JpNewsVo.decode). clear empties the list first, otherwise the
	 * items are appended. An item without a title is skipped.
	 */
	public void decode(String json, boolean clear) {
		if (clear) {
			clear();
		}
		decode(json);
	}
}
