package com.android.guangda.web;

/**
 * 网址工具
 */
public class UrlUtils {

	/**
	 * The part of a page address that relative links are resolved against: everything up to and
	 * including the last '/' of its path, without query or anchor. "http://host/a/b.html?x=1"
	 * gives "http://host/a/", and "http://host" gives "http://host/". null gives "".
	 */
	public static String extractPrefix(String url) {
		if (url == null) {
			return "";
		}
		int end = url.length();
		int query = url.indexOf('?');
		if (query >= 0) {
			end = query;
		}
		int anchor = url.indexOf('#');
		if (anchor >= 0 && anchor < end) {
			end = anchor;
		}
		String path = url.substring(0, end);
		int hostStart = path.indexOf("://");
		int slash = path.lastIndexOf('/');
		if (slash <= hostStart + 2) {
			return path + "/";
		}
		return path.substring(0, slash + 1);
	}
}
