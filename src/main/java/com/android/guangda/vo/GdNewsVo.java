/*
 * Groups NewsVo items under a name, a news url and an image url field. The list is created up
 * front and rebuilt on demand if it is ever null.
 */
package com.android.guangda.vo;

import java.util.ArrayList;

public class GdNewsVo {
	
	public GdNewsVo() {
		dataList = new ArrayList<NewsVo>();
	}
	
	private String name;
	private String NewsUrl;
	private String imgUrl;
	
	private ArrayList<NewsVo> dataList;
	
	public void addData(NewsVo vo) {
		// Null items are skipped, and the list is recreated if it has become null.
		if(vo == null) return;
		if(dataList == null){
			dataList = new ArrayList<NewsVo>();
		}
		dataList.add(vo);
	}
	
	public void clear() {
		if(dataList!=null)
		dataList.clear();
	}

	/**
	 * Returns the live list, so clear() also empties any reference a caller holds.
	 */
	public ArrayList<NewsVo> getDataList() {
		return dataList;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return 某段新闻url
	 */
	public String getNewsUrl() {
		return NewsUrl;
	}

	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @param newsUrl 某段新闻url
	 */
	public void setNewsUrl(final String newsUrl) {
		NewsUrl = newsUrl;
	}

	
	
	
	
	
}
