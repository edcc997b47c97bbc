package com.android.guangda.model;

import com.android.guangda.vo.NewsVo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The first news of the message centre, kept in the file cache so they show before the network
 * answers.
 */
public class NewsListEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<NewsVo> newsList;

	public NewsListEvent(ArrayList<NewsVo> newsList) {
		this.newsList = newsList;
	}

	public ArrayList<NewsVo> getNewsList() {
		return newsList;
	}

	public void setNews(ArrayList<NewsVo> newsList) {
		this.newsList = newsList;
	}
}
