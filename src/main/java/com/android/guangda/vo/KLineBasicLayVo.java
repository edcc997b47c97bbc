package com.android.guangda.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个股基本面 (F10_Jbm.json, reply 918): the numbered sections of the stock's basic page.
 */
public class KLineBasicLayVo {
	
	/**
	 * One section: its heading and either one text (typ "1") or a list of lines (typ "2").
	 */
	public static class ColumnItem {
		public String keyName;
		public String typ;
		public String title;
		public List<String> titles = new ArrayList<String>();
	}
	
	private List<ColumnItem> items = new ArrayList<ColumnItem>();
	
	/**
	 * Reads [{"header":{...},"data":[{"keyname","typ","title"},...]}]; for typ "2" the title is
	 * an array of lines. Text before the first "[" is dropped.
	 */
	public void decode(String json) {
		items.clear();
		try {
			JSONArray array = new JSONArray(json.substring(json.indexOf("[")));
			JSONArray data = array.getJSONObject(0).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject object = data.getJSONObject(i);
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
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<ColumnItem> getItems() {
		return items;
	}
}
