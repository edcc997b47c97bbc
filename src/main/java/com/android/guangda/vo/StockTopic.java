/*
 * Holds one topic item read from JSON, with both a decoder and setters, so fields can be filled in
 * one pass or one at a time. decodeFromJSON overwrites all eleven fields and returns the same
 * instance. Later setter calls replace single values without touching the rest, and the getters
 * just return whatever was written last.
 */
package com.android.guangda.vo;

import org.json.JSONObject;

public class StockTopic {
	/**
	 * These are the JSON key names, and each one is read into the field with the matching name.
	 */
	private static final String ID = "id";
	private static final String SUMMARY = "summary";
	private static final String TITLE = "title";
	private static final String OTIME = "otime";
	private static final String SOURCE = "source";
	private static final String IMG = "img";
	private static final String URL = "url";
	private static final String RECOVERC = "recoverc";
	private static final String BROWSEC = "browsec";
	private static final String USER = "user";
	private static final String TYPE = "type";
	private String mId;
	private String mSummary;
	private String mTitle;
	private String mOtime;
	private String mSource;
	private String mImg;
	private String mUrl;
	private int mRecoverc;
	private int mBrowsec;
	private String mUser;
	/**
	 * This is read with optInt, so a non-numeric value under "type" becomes 0 rather than failing,
	 * and a numeric string is coerced to int.
	 */
	private int mType;

	/**
	 * An absent key gives optString's default for strings and 0 for the int fields, and nothing
	 * throws for a missing key. Returning this lets decoding be chained right after construction.
	 */
	public StockTopic decodeFromJSON(JSONObject jsonObject) {
		mId = jsonObject.optString(ID);
		mSummary = jsonObject.optString(SUMMARY);
		mTitle = jsonObject.optString(TITLE);
		mOtime = jsonObject.optString(OTIME);
		mSource = jsonObject.optString(SOURCE);
		mImg = jsonObject.optString(IMG);
		mUrl = jsonObject.optString(URL);
		mRecoverc = jsonObject.optInt(RECOVERC);
		mBrowsec = jsonObject.optInt(BROWSEC);
		mUser = jsonObject.optString(USER);
		mType = jsonObject.optInt(TYPE);
		return this;
	}

	/**
	 * This reads the same field that decodeFromJSON fills from the "browsec" key and that
	 * setBrowserc writes.
	 */
	public int getBrowserc() {
		return mBrowsec;
	}

	public String getId() {
		return mId;
	}

	public String getImg() {
		return mImg;
	}

	public String getOtime() {
		return mOtime;
	}

	public int getRecoverc() {
		return mRecoverc;
	}

	public String getSource() {
		return mSource;
	}

	public String getSummary() {
		return mSummary;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getType() {
		return mType;
	}

	public String getUrl() {
		return mUrl;
	}

	public String getUser() {
		return mUser;
	}

	public void setBrowserc(int browserc) {
		this.mBrowsec = browserc;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public void setImg(String img) {
		this.mImg = img;
	}

	public void setOtime(String otime) {
		this.mOtime = otime;
	}

	public void setRecoverc(int recoverc) {
		this.mRecoverc = recoverc;
	}

	public void setSource(String source) {
		this.mSource = source;
	}

	public void setSummary(String summary) {
		this.mSummary = summary;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public void setUser(String user) {
		this.mUser = user;
	}

}
