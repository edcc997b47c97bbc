package com.android.guangda.model;

import com.android.guangda.vo.NewsVo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The first page of a news list, kept in the file cache so it shows before the network answers.
 */
public class IndexData implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<NewsVo> newsList;

	public IndexData(ArrayList<NewsVo> newsList) {
		this.newsList = newsList;
	}

	public ArrayList<NewsVo> getNewsList() {
		return newsList;
	}

	public void setNewsList(ArrayList<NewsVo> newsList) {
		this.newsList = newsList;
	}
}
