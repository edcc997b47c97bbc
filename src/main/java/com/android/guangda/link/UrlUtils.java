package com.android.guangda.link;

/**
 * Splits a link from a web page into the address of its folder and the command after it.
 */
public class UrlUtils {
	/**
	 * The part of url up to its last '/' before the command, which starts at the first '?', '@',
	 * '=' or '&' or at a second "http://". "http://h/p/33?x" gives "http://h/p/".
	 */
	public static String extractPrefix(String url) {
		int end = url.indexOf("http://", 1);
		if (end < 0) {
			end = url.length();
		}
		for (char c : new char[] { '?', '@', '=', '&' }) {
			int i = url.indexOf(c);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		return url.substring(0, url.lastIndexOf('/', end - 1) + 1);
	}
}
