package com.android.guangda.util;

/**
 * 公用Info结构类
 */
public class Info {
	/** 错误码 */
	public int code = 0;

	/** 错误信息 */
	public String message = "";
	
	/** 记录总数 */
	public int total = 0;
	
	/** 返回记录数 */
	public int count = 0;
}
