package com.android.guangda.vo;

/**
 * One news item of a stock's news list (reply 920). Every field stays unset until its setter
 * runs.
 */
public class StockNewItem {
	
	private int type;
	private String title;
	private String otime;
	private String url;
	private String source;
	
	/**
	 * The news type, named by StockNewsVo.getTypes.
	 */
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * "yyyy-MM-dd HH:mm:ss"
	 */
	public String getOtime() {
		return otime;
	}
	public void setOtime(String otime) {
		this.otime = otime;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * 来源
	 */
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
}
