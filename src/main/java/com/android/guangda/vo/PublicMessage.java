package com.android.guangda.vo;

/**
 * One message of the message centre: a public message of the warning server (reply 312: id,
 * type, link, text; type 1 opens its link) or a stock message (time, stock, title, link).
 */
public class PublicMessage {
	
	public int messId;
	public int messType;
	public String messUrl;
	public String message;
	public String time;
	public String stockCode;
	public String stockName;
	
	public String getMessage() {
		return message;
	}
	
	public String getTime() {
		return time;
	}
	
	public String getStockCode() {
		return stockCode;
	}
	
	public String getStockName() {
		return stockName;
	}
}
