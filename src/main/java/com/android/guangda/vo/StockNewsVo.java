package com.android.guangda.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个股资讯 (reply 920): the news of one stock, page by page. A page lives at an address ending in
 * "&lt;page&gt;.json" (1.json is the first); the pages read so far are kept in one list until it
 * is cleared.
 */
public class StockNewsVo {
	
	private static final Pattern PAGE = Pattern.compile("(\\d+)\\.json$");
	
	private ArrayList<StockNewItem> news = new ArrayList<StockNewItem>();
	private HashMap<Integer, String> types = new HashMap<Integer, String>();
	private int error;
	private int pageCount;
	private String curPage;
	
	/**
	 * Reads [{"header":{"error":0,"pages":N,"types":{"1":name,...}},"data":[{"type","title",
	 * "otime","url","source"},...]}] and appends its items; text before the first "[" is dropped.
	 * A nonzero error (or a reply that cannot be read) leaves the list as it was.
	 */
	public void decode(String json) {
		try {
			JSONArray array = new JSONArray(json.substring(json.indexOf("[")));
			JSONObject page = array.getJSONObject(0);
			JSONObject header = page.optJSONObject("header");
			if (header == null) {
				header = new JSONObject();
			}
			error = header.optInt("error");
			if (error != 0) {
				return;
			}
			pageCount = header.optInt("pages", 1);
			JSONObject typeNames = header.optJSONObject("types");
			if (typeNames != null) {
				Iterator<?> keys = typeNames.keys();
				while (keys.hasNext()) {
					String key = (String) keys.next();
					types.put(Integer.valueOf(key), typeNames.optString(key));
				}
			}
			JSONArray data = page.getJSONArray("data");
			ArrayList<StockNewItem> items = new ArrayList<StockNewItem>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject object = data.getJSONObject(i);
				StockNewItem item = new StockNewItem();
				item.setType(object.optInt("type"));
				item.setTitle(object.optString("title"));
				item.setOtime(object.optString("otime"));
				item.setUrl(object.optString("url"));
				item.setSource(object.optString("source"));
				if (!types.containsKey(item.getType())) {
					types.put(item.getType(), "");
				}
				items.add(item);
			}
			news.addAll(items);
		} catch (Exception e) {
			error = -1;
			e.printStackTrace();
		}
	}
	
	/**
	 * 0 when the last reply was read.
	 */
	public int getError() {
		return error;
	}
	
	public ArrayList<StockNewItem> getNews() {
		return news;
	}
	
	/**
	 * type to its name.
	 */
	public HashMap<Integer, String> getTypes() {
		return types;
	}
	
	/**
	 * The address of the page last asked for.
	 */
	public String getCurPage() {
		return curPage;
	}
	
	public void setCurPage(String curPage) {
		this.curPage = curPage;
	}
	
	/**
	 * The address of the list's last page; null before a page is read.
	 */
	public String getLastPage() {
		return pageCount == 0 ? null : pageUrl(pageCount);
	}
	
	public String getNextPage() {
		Matcher matcher = curPage == null ? null : PAGE.matcher(curPage);
		int page = matcher != null && matcher.find() ? Integer.parseInt(matcher.group(1)) : 1;
		return pageUrl(page + 1);
	}
	
	private String pageUrl(int page) {
		if (curPage == null || !PAGE.matcher(curPage).find()) {
			return curPage;
		}
		return PAGE.matcher(curPage).replaceFirst(page + ".json");
	}
}
