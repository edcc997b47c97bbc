/*
 * Maps each data object of the 融资融券 reply to a RzrqItem, one per day. The list, its clearing and
 * the error handling come from KLineItemsVo.decode, which calls readItem once per object.
 */
package com.android.guangda.vo;

import org.json.JSONObject;

/**
 * 融资融券 (reply 922): per day 截止日期, 融资余额, 融资买入额, 融券余额, 融券余量, 融券卖出量.
 */
public class KLineRzrqVo extends KLineItemsVo<KLineRzrqVo.RzrqItem> {
	
	public static class RzrqItem {
		public String newsid;
		public String jzrq;
		public String rzye;
		public String rzmre;
		public String rqye;
		public String rqyl;
		public String rqmcl;
	}
	
	/**
	 * Reads [{"header":{...},"data":
	 * [{"newsid","jzrq","rzye","rzmre","rqye","rqyl","rqmcl"},...]}].
	 */
	@Override
	protected RzrqItem readItem(JSONObject object) {
		RzrqItem item = new RzrqItem();
		// A missing key reads as an empty string, not null.
		item.newsid = object.optString("newsid");
		item.jzrq = object.optString("jzrq");
		item.rzye = object.optString("rzye");
		item.rzmre = object.optString("rzmre");
		item.rqye = object.optString("rqye");
		item.rqyl = object.optString("rqyl");
		item.rqmcl = object.optString("rqmcl");
		return item;
	}
}
