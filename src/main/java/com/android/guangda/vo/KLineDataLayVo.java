package com.android.guangda.vo;

import com.android.guangda.Bounds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个股数据面 (F10_Sjm.json, reply 919): the latest data notes of the stock. type "1" 成交回报,
 * "2" 融资融券, "3" 大宗交易, "4" 股东增减持; each opens its table (NewsDetailScreen).
 */
public class KLineDataLayVo {
	
	public static class DataLayItem {
		public String newsid;
		public String type;
		public String title;
		public String newsDate;
		/** newsDate shown as "yyyy-MM-dd". */
		public String foramtDate;
		public String url;
		/** Touch area, set when the item is drawn. */
		public Bounds rect;
	}
	
	private List<DataLayItem> items = new ArrayList<DataLayItem>();
	private Map<String, String> map = new HashMap<String, String>();
	
	/**
	 * Reads [{"header":{...},"data":[{"newsid","type","typename","title","otime","url"},...]}];
	 * typename is the label of the item's type. Text before the first "[" is dropped.
	 */
	public void decode(String json) {
		items.clear();
		map.clear();
		try {
			JSONArray array = new JSONArray(json.substring(json.indexOf("[")));
			JSONArray data = array.getJSONObject(0).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject object = data.getJSONObject(i);
				DataLayItem item = new DataLayItem();
				item.newsid = object.optString("newsid");
				item.type = object.optString("type");
				item.title = object.optString("title");
				item.newsDate = object.optString("otime");
				item.foramtDate = item.newsDate;
				try {
					item.foramtDate = new SimpleDateFormat("yyyy-MM-dd").format(
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.newsDate));
				} catch (Exception e) {
				}
				item.url = object.optString("url");
				map.put(item.type, object.optString("typename"));
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<DataLayItem> getItems() {
		return items;
	}
	
	/**
	 * type to its label.
	 */
	public Map<String, String> getMap() {
		return map;
	}
}
