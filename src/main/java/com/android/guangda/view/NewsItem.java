/*
 * Holds one ad picture entry: image URL, title, link URL and source, built by NewsImageAdapter and
 * read when a picture is tapped.
 */
package com.android.guangda.view;

class NewsItem {
	final NewsListFragment host;
	public String imageUrl;
	public String title;
	public String url;
	public String source;

	public NewsItem(NewsListFragment owner, String urlStr, String titleStr, String linkUrl,String sourceStr) {
		host = owner;
		imageUrl = urlStr;
		title = titleStr;
		url = linkUrl;
		source = sourceStr;
	}

}
