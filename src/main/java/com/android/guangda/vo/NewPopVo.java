package com.android.guangda.vo;

/**
 * 资讯频道: one "partPage" entry of the news config (name, list address, icon, statistics id).
 */
public class NewPopVo {
	
	private String name;
	private String url;
	private int imgId;
	private int countId;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getImgId() {
		return imgId;
	}
	public void setImgId(int imgId) {
		this.imgId = imgId;
	}
	public void setCountId(int countId) {
		this.countId = countId;
	}
}
