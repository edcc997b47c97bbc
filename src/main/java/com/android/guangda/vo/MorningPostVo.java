package com.android.guangda.vo;

/**
 * 异动早知道: one item of the morning post list (title, theme, star rating, time, link, picture).
 * Every field stays null until its setter runs.
 */
public class MorningPostVo {
	
	private String title;
	private String topical;
	private String star;
	private String otime;
	private String url;
	private String imgurl;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * 主题
	 */
	public String getTopical() {
		return topical;
	}
	public void setTopical(String topical) {
		this.topical = topical;
	}
	/**
	 * 星级, a number such as "3" or "3.5".
	 */
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	/**
	 * "yyyy-MM-dd hh:mm"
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
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
