package com.android.guangda.vo;

import java.io.Serializable;

/**
 * One news item of a list (title, time, link, picture, source). Every field stays null until its
 * setter runs.
 */
public class NewsVo implements Serializable {
	
	private String id;
	private String title;
	private String content;
	private String time;
	private String url;
	private String imgUrl;
	private String origins;
	private String countId;
	private boolean hasShowed;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	/**
	 * 来源
	 */
	public String getOrigins() {
		return origins;
	}
	public void setOrigins(String origins) {
		this.origins = origins;
	}
	/**
	 * Statistics code recorded when the item is opened; blank when the list sends none.
	 */
	public String getCountId() {
		return countId;
	}
	public void setCountId(String countId) {
		this.countId = countId;
	}
	public boolean hasShowd() {
		return hasShowed;
	}
}
