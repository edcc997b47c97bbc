package com.android.guangda.util;

/**
 * 数值解析工具类
 */
public final class NumberParser {
	/**
	 * 安全解析整数，失败返回默认值
	 * 
	 * @param str 待解析字符串
	 * @param defaultValue 默认值
	 * @return 解析结果或默认值
	 */
	public static int parseIntOrDefault(String str, int defaultValue) {
		// Null, non-numeric or out-of-range input such as "3000000000" returns the default.
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
	
	/**
	 * 安全解析浮点数，失败返回默认值
	 * 
	 * @param str 待解析字符串
	 * @param defaultValue 默认值
	 * @return 解析结果或默认值
	 */
	public static double parseDoubleOrDefault(String str, double defaultValue) {
		// Unlike the int version, null input throws NullPointerException here instead of returning
		// the default.
		try {
			return Double.parseDouble(str);
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
