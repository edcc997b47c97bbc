package com.android.guangda.vo;

/**
 * One row of the home page's left news panel: a news item (type 1), or the "more" row that ends
 * a section (type 2, with the section's index 0 to 3 in mGroupIndex).
 */
public class MainNewsVo {
	
	private int type = 1;
	private int mGroupIndex;
	private String title;
	private String content;
	private String time;
	private String url;
	private boolean showed;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getmGroupIndex() {
		return mGroupIndex;
	}
	public void setmGroupIndex(int mGroupIndex) {
		this.mGroupIndex = mGroupIndex;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * 摘要
	 */
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * True once the item has been opened.
	 */
	public boolean isShowed() {
		return showed;
	}
	public void setShowed(boolean showed) {
		this.showed = showed;
	}
}
