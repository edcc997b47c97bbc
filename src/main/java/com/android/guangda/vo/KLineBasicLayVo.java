package com.android.guangda.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个股基本面 (F10_Jbm.json, reply 918): the numbered sections of the stock's basic page.
 */
public class KLineBasicLayVo extends KLineItemsVo<KLineBasicLayVo.ColumnItem> {
	
	/**
	 * One section: its heading and either one text (typ "1") or a list of lines (typ "2").
	 */
	public static class ColumnItem {
		public String keyName;
		public String typ;
		public String title;
		public List<String> titles = new ArrayList<String>();
	}
	
	/**
	 * Reads [{"header":{...},"data":[{"keyname","typ","title"},...]}]; for typ "2" the title is
	 * an array of lines.
	 */
	@Override
	protected ColumnItem readItem(JSONObject object) {
		ColumnItem item = new ColumnItem();
		item.keyName = object.optString("keyname");
		item.typ = object.optString("typ", "1");
		JSONArray lines = object.optJSONArray("title");
		if (lines != null) {
			for (int j = 0; j < lines.length(); j++) {
				item.titles.add(lines.optString(j));
			}
		} else {
			item.title = object.optString("title");
			item.titles.add(item.title);
		}
		return item;
	}
}
