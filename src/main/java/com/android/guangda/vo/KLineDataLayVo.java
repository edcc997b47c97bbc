package com.android.guangda.vo;

import com.android.guangda.Bounds;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个股数据面 (F10_Sjm.json, reply 919): the latest data notes of the stock. type "1" 成交回报,
 * "2" 融资融券, "3" 大宗交易, "4" 股东增减持; each opens its table (NewsDetailScreen).
 */
public class KLineDataLayVo extends KLineItemsVo<KLineDataLayVo.DataLayItem> {
	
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
	
	private Map<String, String> map = new HashMap<String, String>();
	
	/**
	 * Reads [{"header":{...},"data":[{"newsid","type","typename","title","otime","url"},...]}];
	 * typename is the label of the item's type.
	 */
	@Override
	public void decode(String json) {
		map.clear();
		super.decode(json);
	}
	
	@Override
	protected DataLayItem readItem(JSONObject object) {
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
		return item;
	}
	
	/**
	 * type to its label.
	 */
	public Map<String, String> getMap() {
		return map;
	}
}
