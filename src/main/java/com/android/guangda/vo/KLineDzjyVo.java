/*
 * Maps each data object of the 大宗交易 reply to a DzjyItem. The list, its clearing and the error
 * handling come from KLineItemsVo.decode, which calls readItem once per object in order.
 */
package com.android.guangda.vo;

import org.json.JSONObject;

/**
 * 大宗交易 (reply 925): 交易日期, 价格, 成交量, 成交金额, 当日收盘, 折溢价比例, 买方, 卖方.
 */
public class KLineDzjyVo extends KLineItemsVo<KLineDzjyVo.DzjyItem> {
	
	public static class DzjyItem {
		public String newsid;
		public String jyrq;
		public String jg;
		public String cjl;
		public String cjje;
		public String drsp;
		public String zyjbl;
		public String mrf;
		public String mcf;
	}
	
	/**
	 * Reads [{"header":{...},"data":
	 * [{"newsid","jyrq","jg","cjl","cjje","drsp","zyjbl","mrf","mcf"},...]}].
	 */
	@Override
	protected DzjyItem readItem(JSONObject object) {
		DzjyItem item = new DzjyItem();
		// optString gives an empty string for a missing key, so a missing key never leaves a field
		// null.
		item.newsid = object.optString("newsid");
		item.jyrq = object.optString("jyrq");
		item.jg = object.optString("jg");
		item.cjl = object.optString("cjl");
		item.cjje = object.optString("cjje");
		item.drsp = object.optString("drsp");
		item.zyjbl = object.optString("zyjbl");
		item.mrf = object.optString("mrf");
		item.mcf = object.optString("mcf");
		return item;
	}
}
