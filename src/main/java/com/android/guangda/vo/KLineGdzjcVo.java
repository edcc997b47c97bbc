/*
 * Maps each data object of the 股东增减持 reply to a GdzjcItem. The list, its clearing and the error
 * handling come from KLineItemsVo.decode, which calls readItem once per object.
 */
package com.android.guangda.vo;

import org.json.JSONObject;

/**
 * 股东增减持 (reply 924): 股东名称, 股东类型, 变动方向, 变动数量, 变动截止日, 占总股本比例.
 */
public class KLineGdzjcVo extends KLineItemsVo<KLineGdzjcVo.GdzjcItem> {
	
	public static class GdzjcItem {
		public String newsid;
		public String gdmc;
		public String gdlx;
		public String bdfx;
		public String bdsl;
		public String bdjz;
		public String zzgb;
	}
	
	/**
	 * Reads [{"header":{...},"data":
	 * [{"newsid","gdmc","gdlx","bdfx","bdsl","bdjz","zzgb"},...]}].
	 */
	@Override
	protected GdzjcItem readItem(JSONObject object) {
		GdzjcItem item = new GdzjcItem();
		// A missing key reads as an empty string, not null.
		item.newsid = object.optString("newsid");
		item.gdmc = object.optString("gdmc");
		item.gdlx = object.optString("gdlx");
		item.bdfx = object.optString("bdfx");
		item.bdsl = object.optString("bdsl");
		item.bdjz = object.optString("bdjz");
		item.zzgb = object.optString("zzgb");
		return item;
	}
}
