package com.android.guangda.provider;

import com.android.guangda.vo.news.JsonNewsItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The first page of the self-selected stocks' news, kept in the file cache so it shows before
 * the network answers.
 */
public class NewsItemProvider implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<JsonNewsItem> items;

	public NewsItemProvider(ArrayList<JsonNewsItem> items) {
		this.items = items;
	}

	public ArrayList<JsonNewsItem> getItems() {
		return items;
	}

	public void setNewsItems(ArrayList<JsonNewsItem> items) {
		this.items = items;
	}
}
