package com.android.guangda.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 股东增减持 (reply 924): 股东名称, 股东类型, 变动方向, 变动数量, 变动截止日, 占总股本比例.
 */
public class KLineGdzjcVo {
	
	public static class GdzjcItem {
		public String newsid;
		public String gdmc;
		public String gdlx;
		public String bdfx;
		public String bdsl;
		public String bdjz;
		public String zzgb;
	}
	
	private List<GdzjcItem> items = new ArrayList<GdzjcItem>();
	
	/**
	 * Reads [{"header":{...},"data":
	 * [{"newsid","gdmc","gdlx","bdfx","bdsl","bdjz","zzgb"},...]}]. Text before the first "[" is dropped.
	 */
	public void decode(String json) {
		items.clear();
		try {
			JSONArray array = new JSONArray(json.substring(json.indexOf("[")));
			JSONArray data = array.getJSONObject(0).getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject object = data.getJSONObject(i);
				GdzjcItem item = new GdzjcItem();
				item.newsid = object.optString("newsid");
				item.gdmc = object.optString("gdmc");
				item.gdlx = object.optString("gdlx");
				item.bdfx = object.optString("bdfx");
				item.bdsl = object.optString("bdsl");
				item.bdjz = object.optString("bdjz");
				item.zzgb = object.optString("zzgb");
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public List<GdzjcItem> getItems() {
		return items;
	}
}
