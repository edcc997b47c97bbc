/*
 * Appends a keytime query parameter holding the current local time to the minute, as twelve
 * digits.
 */
package com.android.guangda.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * URL时间戳工具类，为URL添加时间戳参数
 * 
 */
public class UrlTimestamp {
	/**
	 * 为URL添加时间戳（格式：yyyyMMddHHmm）
	 * @param url 原始URL
	 * @return 添加时间戳后的URL，格式为：[原URL]?keytime=[时间戳]
	 */
	public static String appendTimestamp(String url) {
		StringBuffer urlBuffer = new StringBuffer(url + "?keytime=");
		try {
			Date currentDate = new Date();
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm");
			urlBuffer.append(dateFormat.format(currentDate));
		} catch (Exception e) {
			// 生成时间戳失败
			e.printStackTrace();
		}
		// If formatting fails, the URL still ends with ?keytime= and has an empty value.
		return urlBuffer.toString();
	}
}
