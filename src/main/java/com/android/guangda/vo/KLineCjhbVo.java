/*
 * Parses the 成交回报 reply into a list of trading days, each with its seats, plus the unit of the
 * amounts from the header. decode clears the old days before parsing, so each call replaces the
 * list. On a parse error the days read up to that point stay, and the error is printed. getItems
 * returns the live list.
 */
package com.android.guangda.vo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成交回报 (reply 923): per trading day the brokers' seats with the most buying and selling.
 */
public class KLineCjhbVo {
	
	public static class CjhbItem {
		public String newsid;
		/** 截止日期 */
		public String jzrq;
		/** 涨跌幅 name and value, e.g. "涨幅偏离值达" "7%" */
		public String zdfname;
		public String zdfvalue;
		public List<MinData> minDataItems = new ArrayList<MinData>();
	}
	
	/**
	 * One seat: 营业部名称, 买入金额, 卖出金额.
	 */
	public static class MinData {
		public String yybmc;
		public String mrje;
		public String mcje;
	}
	
	private String dw;
	private List<CjhbItem> items = new ArrayList<CjhbItem>();
	
	/**
	 * Reads [{"header":{"dw":unit,...},"data":[{"newsid","jzrq","zdfname","zdfvalue",
	 * "list":[{"yybmc","mrje","mcje"},...]},...]}]. Text before the first "[" is dropped.
	 */
	public void decode(String json) {
		items.clear();
		try {
			// With no "[" in the text, indexOf gives -1 and substring(-1) throws, so decode ends
			// in the catch with an empty list.
			JSONArray array = new JSONArray(json.substring(json.indexOf("[")));
			JSONObject page = array.getJSONObject(0);
			JSONObject header = page.optJSONObject("header");
			// A missing header gives an empty unit rather than null; if parsing fails before this
			// line, dw keeps its earlier value.
			dw = header == null ? "" : header.optString("dw");
			JSONArray data = page.getJSONArray("data");
			for (int i = 0; i < data.length(); i++) {
				JSONObject object = data.getJSONObject(i);
				CjhbItem item = new CjhbItem();
				item.newsid = object.optString("newsid");
				item.jzrq = object.optString("jzrq");
				item.zdfname = object.optString("zdfname");
				item.zdfvalue = object.optString("zdfvalue");
				JSONArray seats = object.optJSONArray("list");
				// A day without a "list" array keeps an empty minDataItems instead of failing.
				for (int j = 0; seats != null && j < seats.length(); j++) {
					JSONObject seat = seats.getJSONObject(j);
					MinData minData = new MinData();
					minData.yybmc = seat.optString("yybmc");
					minData.mrje = seat.optString("mrje");
					minData.mcje = seat.optString("mcje");
					item.minDataItems.add(minData);
				}
				// A day is added only after all its seats are read, so one bad seat object drops
				// that day and every later one.
				items.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 单位 of the amounts.
	 */
	public String getDw() {
		return dw;
	}
	
	public List<CjhbItem> getItems() {
		return items;
	}
}
