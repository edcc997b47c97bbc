package com.android.guangda.vo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 精品资讯分页列表: the pages of one news list. A page lives at an address ending in
 * "&lt;page&gt;.json" or "page_&lt;page&gt;.json" (page 1 is the first); the pages read so far
 * are kept in one list, so getDataList grows page by page until clear.
 */
public class JpNewsVo {
	
	private static final Pattern PAGE = Pattern.compile("(-?\\d+)\\.json$");
	
	private String currentUrl;
	private int pageCount;
	private ArrayList<NewsVo> dataList = new ArrayList<NewsVo>();
	
	/**
	 * The address of the page being read or asked for.
	 */
	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}
	
	/**
	 * Reads [{"header":{"pages":N,...},"data":[{"title","summary","otime","url","img","source",
	 * "id","countid"},...]}] and appends its items; text before the first "[" is dropped. N is the
	 * number of pages of the list; without it the list is taken to end at a page with no items.
	 */
	public void decode(String json) {
		try {
			JSONArray array = new JSONArray(json.substring(json.indexOf("[")));
			JSONObject page = array.getJSONObject(0);
			JSONObject header = page.optJSONObject("header");
			JSONArray data = page.getJSONArray("data");
			if (header != null && header.has("pages")) {
				pageCount = header.optInt("pages");
			} else if (data.length() == 0) {
				pageCount = getPage(currentUrl);
			}
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.getJSONObject(i);
				if (item.optString("title").length() == 0) {
					continue;
				}
				NewsVo vo = new NewsVo();
				vo.setTitle(item.optString("title"));
				vo.setContent(item.optString("summary"));
				vo.setTime(item.optString("otime"));
				vo.setUrl(item.optString("url"));
				vo.setImgUrl(item.optString("img"));
				vo.setOrigins(item.optString("source"));
				vo.setId(item.optString("id").trim());
				vo.setCountId(item.optString("countid"));
				dataList.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clear() {
		dataList.clear();
		pageCount = 0;
	}
	
	public ArrayList<NewsVo> getDataList() {
		return dataList;
	}
	
	public String getNextUrl() {
		return pageUrl(getPage(currentUrl) + 1);
	}
	
	public String getPreUrl() {
		return pageUrl(getPage(currentUrl) - 1);
	}
	
	/**
	 * True when url would lie before the first page.
	 */
	public boolean isFirst(String url) {
		return getPage(url) < 1;
	}
	
	/**
	 * True when the current page is the last one of the list.
	 */
	public boolean isLast() {
		return pageCount > 0 && getPage(currentUrl) >= pageCount;
	}
	
	/**
	 * The page number of an address ending in "&lt;page&gt;.json" or "page_&lt;page&gt;.json"; 1 for
	 * any other address.
	 */
	private static int getPage(String url) {
		if (url == null) {
			return 1;
		}
		Matcher matcher = PAGE.matcher(url);
		return matcher.find() ? Integer.parseInt(matcher.group(1)) : 1;
	}
	
	private String pageUrl(int page) {
		if (currentUrl == null || !PAGE.matcher(currentUrl).find()) {
			return currentUrl;
		}
		return PAGE.matcher(currentUrl).replaceFirst(page + ".json");
	}
}
