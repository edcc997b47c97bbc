package com.android.guangda.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 融资融券 (reply 922): per day 截止日期, 融资余额, 融资买入额, 融券余额, 融券余量, 融券卖出量.
 */
public class KLineRzrqVo {
	
	public static class RzrqItem {
		public String newsid;
		public String jzrq;
		public String rzye;
		public String rzmre;
		public String rqye;
		public String rqyl;
		public String rqmcl;
	}
	
	private List<RzrqItem> items = new ArrayList<RzrqItem>();
	
	/**
	 * Reads [{"header":{...},"data":
	 * [{"newsid","jzrq","rzye","rzmre","rqye","rqyl","rqmcl"},...]}]. Text before the first "[" is dropped.
	 */
	public void decode(String json) {
		items.clear();
		try {
			JSONArray array = new JSONArray(json.substring(json.indexOf("[")));
			JSONArray data = array.getJSONObject(0).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject object = data.getJSONObject(i);
				RzrqItem item = new RzrqItem();
				item.newsid = object.optString("newsid");
				item.jzrq = object.optString("jzrq");
				item.rzye = object.optString("rzye");
				item.rzmre = object.optString("rzmre");
				item.rqye = object.optString("rqye");
				item.rqyl = object.optString("rqyl");
				item.rqmcl = object.optString("rqmcl");
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<RzrqItem> getItems() {
		return items;
	}
}
