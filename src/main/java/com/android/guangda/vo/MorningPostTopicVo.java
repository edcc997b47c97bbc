package com.android.guangda.vo;

/**
 * One stock of a morning post theme: its name, code and why it belongs to the theme.
 */
public class MorningPostTopicVo {
	
	private String sname;
	private String scode;
	private String summary;
	
	public String getSname() {
		return sname;
	}
	public void setSname(String sname) {
		this.sname = sname;
	}
	public String getScode() {
		return scode;
	}
	public void setScode(String scode) {
		this.scode = scode;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
}
